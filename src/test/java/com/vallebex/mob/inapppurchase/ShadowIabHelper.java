package com.vallebex.mob.inapppurchase;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The paid side of billing, for the tests alone: applied with
 * {@code @Config(shadows = ShadowIabHelper.class)} in place of the stand-in, which answers unpaid.
 * Setup fails while setupFails is set, the inventory owns ownedSkus, and the purchase flow of a
 * SKU in purchasableSkus succeeds once and owns it; any other flow ends cancelled. Answers reach
 * the listeners as the stand-in's do, through its post.
 */
@Implements(IabHelper.class)
public class ShadowIabHelper {

    public static boolean setupFails;
    public static final Set<String> ownedSkus = new HashSet<>();
    public static final Set<String> purchasableSkus = new HashSet<>();

    @RealObject
    private IabHelper helper;

    public static void reset() {
        setupFails = false;
        ownedSkus.clear();
        purchasableSkus.clear();
    }

    @Implementation
    protected void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        // 3: billing unavailable
        IabResult result = new IabResult(setupFails ? 3 : IabHelper.BILLING_RESPONSE_RESULT_OK);
        helper.post(() -> listener.onIabSetupFinished(result));
    }

    @Implementation
    protected void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        Set<String> owned = new HashSet<>(ownedSkus);
        Inventory inventory = new Inventory() {
            @Override
            public Purchase getPurchase(String sku) {
                return owned.contains(sku) ? new Purchase(sku) : null;
            }
        };
        helper.post(() -> listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK), inventory));
    }

    @Implementation
    protected void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                                  IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        boolean bought = purchasableSkus.remove(sku);
        if (bought) {
            ownedSkus.add(sku);
        }
        IabResult result = new IabResult(bought ? IabHelper.BILLING_RESPONSE_RESULT_OK : IabHelper.IABHELPER_USER_CANCELLED);
        helper.post(() -> listener.onIabPurchaseFinished(result, bought ? new Purchase(sku) : null));
    }
}
