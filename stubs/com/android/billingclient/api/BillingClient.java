// Billing stand-in (no store here): it answers unpaid. It connects at once, returns details for the
// SKUs asked for, holds no purchase history, and a billing flow never completes a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, while the real client uses it to bind to the Play Store billing
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
        historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<PurchaseHistoryRecord>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (int i = 0; i < params.skus.size(); i++) details.add(new SkuDetails());
        detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /**
     * Calls the listener synchronously, before returning, with BILLING_UNAVAILABLE, while the real
     * library shows the purchase screen and reports through the listener later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE);
        listener.onPurchasesUpdated(result, null);
        return result;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
