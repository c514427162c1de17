// Stand-in for Google Play in-app billing that answers unpaid (see IabHelper).
package com.vallebex.mob.inapppurchase;

/**
 * Owned items at the time of the query: none.
 */
public class Inventory {

    Inventory() {
    }

    /**
     * @return the purchase of sku, or null if it is not owned: always null
     */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
