// Stand-in for Google Play in-app billing that answers unpaid: setup succeeds, nothing is owned
// and every purchase flow ends cancelled. Only test code can change that, through the test hooks.
package com.vallebex.mob.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * In-app billing helper. Listeners are called on the main thread after the call returns, as with
 * the real service, and not at all once the helper is disposed.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /** Test hook, never written by the app: while true, every setup fails. */
    public static boolean testSetupFails = false;
    /** Test hook, never written by the app: SKUs the inventory reports as owned. */
    public static final Set<String> testOwnedSkus = new HashSet<>();
    /** Test hook, never written by the app: the next purchase flow of each SKU here succeeds. */
    public static final Set<String> testPurchasableSkus = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Test hook: restores the unpaid answers. */
    public static void testReset() {
        testSetupFails = false;
        testOwnedSkus.clear();
        testPurchasableSkus.clear();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        final IabResult result = testSetupFails
                ? new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.")
                : new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    /**
     * Queries owned items, subscriptions included.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory(testOwnedSkus);
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * No purchase screen is shown: the flow ends at once, cancelled by the user and without a
     * Purchase.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               final OnIabPurchaseFinishedListener listener, String extraData) {
        final IabResult result;
        final Purchase purchase;
        if (testPurchasableSkus.remove(sku)) {
            testOwnedSkus.add(sku);
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
            purchase = new Purchase(sku);
        } else {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
            purchase = null;
        }
        post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(result, purchase);
            }
        });
    }

    /**
     * @return false: no purchase screen is ever started, so no activity result belongs to billing
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void post(final Runnable runnable) {
        handler.post(new Runnable() {
            public void run() {
                if (!disposed) {
                    runnable.run();
                }
            }
        });
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }
}
