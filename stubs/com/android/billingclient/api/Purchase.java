// Billing stand-in (no store here): it answers unpaid. Nothing in the app builds a Purchase; only a test does.
package com.android.billingclient.api;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String sku;
    private final int purchaseState;

    public Purchase(String sku, int purchaseState) {
        this.sku = sku;
        this.purchaseState = purchaseState;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
