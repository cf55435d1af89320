// Part of the Google Play billing stand-in (a billing service not reached here): the purchases owned.
package com.chinesegamer.cowba.util;

import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
