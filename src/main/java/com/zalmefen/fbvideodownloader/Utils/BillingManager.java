/*
 * Wraps a Google Play BillingClient to sell and detect a single in-app product whose id is held in
 * one field. Both public operations go through startServiceConnectionIfNeeded, which connects on
 * demand and then runs the queued step. startPurchaseFlow looks up the product details and
 * launches the store's purchase screen; the result arrives in onPurchasesUpdated and is reported
 * to the OnPurchaseResponse listener. checkIfAlreadyOwned instead reads purchase history and, on a
 * match, turns ads off in PreferenceHelper without calling the listener.
 */
package com.zalmefen.fbvideodownloader.Utils;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    private static String TAG = BillingManager.class.getSimpleName();

    private final Activity mActivity;
    /**
     * Built once per manager with pending purchases enabled. Purchase results come back to
     * onPurchasesUpdated because this object is set as its listener.
     */
    private final BillingClient mBillingClient;
    private OnPurchaseResponse listener;
    private PreferenceHelper mPreferences;

    /**
     * The only product this class queries, buys or recognises; every comparison against purchases
     * uses this exact string.
     */
    private String id = "com.ultra.fbdownloader.lifetimeadfree";


    public BillingManager(Activity activity, OnPurchaseResponse listener) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
        mPreferences = new PreferenceHelper(mActivity);

        this.listener = listener;
    }

    /**
     * Runs executeOnSuccess right away if the client is already connected; otherwise it starts a
     * connection and runs the step only when setup reports OK. A setup failure or a later
     * disconnect goes to the listener's error callback and the step is dropped, not retried, so
     * the caller must try again.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        if (mBillingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else listener.onPurchaseError("Error while starting connection");
                }

                @Override
                public void onBillingServiceDisconnected() {
                    listener.onPurchaseError("Service disconnected. Please try again");
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // ITEM_ALREADY_OWNED is treated like OK, so buying an owned product still counts as
        // success. The success callback fires once per matching purchase in the PURCHASED state;
        // pending purchases are skipped with no callback.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
            if (purchases != null)
                for (Purchase purchase : purchases){
                    if (purchase.getSku().equals(id) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                        listener.onPurchaseSuccessful();
                    }
                }
        } else listener.onPurchaseError("Purchase could not be successful");
    }


    public void checkIfAlreadyOwned() {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                        onAlreadyOwned(billingResult, purchasesList);
                    }
                });
            }
        });

    }

    /**
     * A null list, or a response other than OK or ITEM_ALREADY_OWNED, is ignored silently. Any
     * history record with the product id sets the ads flag to false, and the listener is not told.
     */
    private void onAlreadyOwned(BillingResult billingResult, List<PurchaseHistoryRecord> purchases) {
        if (purchases != null && (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)) {
            for (PurchaseHistoryRecord purchase : purchases) {
                if (purchase.getSku().equals(id)) {
                    mPreferences.shouldShowAds(false);
                }
            }
        }
    }

    /**
     * The context is cast to Activity when the flow launches, so it must be one.
     */
    public void startPurchaseFlow(final Context context) {
        startServiceConnectionIfNeeded(new Runnable() {
            @Override
            public void run() {


                ArrayList<String> skuList = new ArrayList<>();
                skuList.add(id);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult,
                                                             List<SkuDetails> skuDetailsList) {

                                // If the store returns no details for the product, nothing happens
                                // and no error reaches the listener.
                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                    SkuDetails skuDetails = skuDetailsList.get(0);
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                                    mBillingClient.launchBillingFlow((Activity) context, billingFlowParams);
                                }

                            }
                        });
            }
        });
    }


    public interface Callback {
        void onSuccess();
    }
}
