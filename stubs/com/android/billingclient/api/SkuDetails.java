// Billing stand-in (no store here): it answers unpaid. The details of one SKU, handed to a billing flow.
package com.android.billingclient.api;

public class SkuDetails {
    SkuDetails() {
    }
}
