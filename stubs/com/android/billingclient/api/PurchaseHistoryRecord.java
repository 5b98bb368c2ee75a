// Billing stand-in (no store here): it answers unpaid. It holds no history, so it builds no record.
package com.android.billingclient.api;

public abstract class PurchaseHistoryRecord {
    public abstract String getSku();
}
