// Stand-in for Google Play in-app billing that answers unpaid: setup succeeds, nothing is owned
// and every purchase flow ends cancelled. It has no test hooks, no success branch and only the
// members the app calls; tests that need the paid side apply their own shadow (src/test).
package com.vallebex.mob.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * In-app billing helper. Listeners are called on the main thread after the call returns, as with
 * the real service, and not at all once the helper is disposed.
 */
public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int IABHELPER_USER_CANCELLED = -1005;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed = false;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    /**
     * Queries owned items, subscriptions included: none.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Inventory());
            }
        });
    }

    /**
     * No purchase screen is shown: the flow ends at once, cancelled by the user and without a
     * Purchase.
     */
    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               final OnIabPurchaseFinishedListener listener, String extraData) {
        post(new Runnable() {
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED), null);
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

    /** Runs runnable later on the main thread unless disposed; the tests' shadow answers through it too. */
    void post(final Runnable runnable) {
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
