// Stand-in for Google Play in-app billing that answers unpaid (see IabHelper).
package com.vallebex.mob.inapppurchase;

/**
 * One owned or just bought item. The stand-in never makes one.
 */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
