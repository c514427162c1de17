// Stand-in for Google Play in-app billing that answers unpaid (see IabHelper).
package com.vallebex.mob.inapppurchase;

import java.util.HashSet;
import java.util.Set;

/**
 * Owned items at the time of the query. Empty unless a test filled IabHelper.testOwnedSkus.
 */
public class Inventory {

    private final Set<String> ownedSkus;

    Inventory(Set<String> ownedSkus) {
        this.ownedSkus = new HashSet<>(ownedSkus);
    }

    /**
     * @return the purchase of sku, or null if it is not owned
     */
    public Purchase getPurchase(String sku) {
        return ownedSkus.contains(sku) ? new Purchase(sku) : null;
    }
}
