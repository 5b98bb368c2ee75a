// Billing stand-in (no store here): it answers unpaid.
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
