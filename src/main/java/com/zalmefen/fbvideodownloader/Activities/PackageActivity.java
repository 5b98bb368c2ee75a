/*
 * Sells the ad-free purchase. The buy button starts the billing flow. A success stores
 * shouldShowAds false and closes the screen. An error shows its message and keeps the screen open.
 */
package com.zalmefen.fbvideodownloader.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.fbvideodownloader.R;
import com.zalmefen.fbvideodownloader.Utils.BillingManager;
import com.zalmefen.fbvideodownloader.Utils.OnPurchaseResponse;
import com.zalmefen.fbvideodownloader.Utils.PreferenceHelper;

/**
 * The remove-ads screen: one purchase turns the ads off for good.
 */
public class PackageActivity extends AppCompatActivity {
    /**
     * Package-visible: SettingsTest feeds purchase results to it directly through this field.
     */
    BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        HowToActivity.setupToolbar(this, "Remove ads");
        billingManager = new BillingManager(this, new OnPurchaseResponse() {
            @Override
            public void onPurchaseSuccessful() {
                // A fresh PreferenceHelper writes the value; MainActivity reads it back when it
                // builds its toolbar.
                new PreferenceHelper(PackageActivity.this).shouldShowAds(false);
                finish();
            }

            @Override
            public void onPurchaseError(String msg) {
                Toast.makeText(PackageActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingManager.startPurchaseFlow(PackageActivity.this);
            }
        });
    }
}
