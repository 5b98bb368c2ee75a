/*
 * Settings screen that toggles background clipboard monitoring and offers rows for help, privacy
 * policy, sharing, rating, contact and ad removal. The switch first writes the runInBackground
 * preference and then starts or stops ClipboardMonitorService to match. It reads the service's
 * static isRunning flag so the service is not started or stopped twice. onClick dispatches each
 * row by view id. The remove-ads row starts a BillingManager purchase whose success callback turns
 * ads off in PreferenceHelper.
 */
package com.zalmefen.fbvideodownloader.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalmefen.fbvideodownloader.R;
import com.zalmefen.fbvideodownloader.Services.ClipboardMonitorService;
import com.zalmefen.fbvideodownloader.Utils.BillingManager;
import com.zalmefen.fbvideodownloader.Utils.OnPurchaseResponse;
import com.zalmefen.fbvideodownloader.Utils.PreferenceHelper;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Instance field, set true in onCreate and false in onDestroy.
     */
    boolean active;
    View mRemoveAds, mBack;
    TextView mTitle;
    Switch aSwitch;
    PreferenceHelper preferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferenceHelper = new PreferenceHelper(this);
        mRemoveAds = findViewById(R.id.removeAd);
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.title);
        aSwitch = findViewById(R.id.a_switch);
        // The saved state is applied before the listener is attached, so restoring it does not
        // fire onCheckedChanged or touch the service.
        aSwitch.setChecked(preferenceHelper.runInBackground());
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The preference is written first, so both conditions below read back the new
                // value.
                preferenceHelper.runInBackground(b);
                if (preferenceHelper.runInBackground() && !ClipboardMonitorService.isRunning) {
                    // Both branches call startService the same way; the version check only adds
                    // log lines on Android O and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Log.v("ForgroundService", "Before Call");
                        startService(new Intent(SettingsActivity.this, ClipboardMonitorService.class));
                        Log.v("ForgroundService", "After Call");
                    } else
                        startService(new Intent(SettingsActivity.this, ClipboardMonitorService.class));
                } else if (!preferenceHelper.runInBackground() && ClipboardMonitorService.isRunning) {
                    // The service is stopped only when the switch is off and it reports running.
                    // When the flag already agrees with the switch, neither branch acts.
                    stopService(new Intent(SettingsActivity.this, ClipboardMonitorService.class));
                }
            }
        });
        setupToolbar();
        active = true;
    }

    void setupToolbar() {
        mTitle.setText("Settings");
        mBack.setVisibility(View.VISIBLE);
        // The toolbar's remove-ads button is always hidden on this screen; the removeAdsLayout row
        // below offers ad removal while ads are shown.
        mRemoveAds.setVisibility(View.GONE);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (!preferenceHelper.shouldShowAds()) {
            findViewById(R.id.removeAdsLayout).setVisibility(View.GONE);
        }
        // Every row listed here routes to this activity's onClick.
        findViewById(R.id.how_to).setOnClickListener(this);
        findViewById(R.id.facebook_url).setOnClickListener(this);
        findViewById(R.id.privacy_policy).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.about_developer).setOnClickListener(this);
        findViewById(R.id.remove_ads).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.how_to:
                startActivity(new Intent(this, HowToActivity.class));
                break;
            case R.id.facebook_url:
                // Toggling the switch in code fires its listener, so this row starts or stops the
                // service just as a direct tap would.
                aSwitch.setChecked(!aSwitch.isChecked());
                break;
            case R.id.privacy_policy:
                // The privacy policy opens inside FacebookLoginActivity, with its address passed
                // as the "url" extra.
                Intent intent = new Intent(this, FacebookLoginActivity.class);
                intent.putExtra("url", "https://privacy.example/policy");
                startActivity(intent);
                break;
            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The store link is built from the package name at run time, so it always points
                // at the installed app.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Download Video Downloader for Facebook\n" +
                        "Play Store: https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.rate:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.about_developer:
                // ACTION_SENDTO with a mailto URI is answered only by email apps, and the subject
                // is prefilled.
                Intent s = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto", "developer@mail.example", null));
                s.putExtra(Intent.EXTRA_SUBJECT, "Video Downloader for FB");
                startActivity(s);
                break;
            case R.id.remove_ads:
                // A new BillingManager is made on each tap. On success only the preference
                // changes, so this screen's remove-ads row stays visible until the activity is
                // recreated.
                BillingManager billingManager = new BillingManager(SettingsActivity.this, new OnPurchaseResponse() {
                    @Override
                    public void onPurchaseSuccessful() {
                        preferenceHelper.shouldShowAds(false);
                    }

                    @Override
                    public void onPurchaseError(String msg) {
                        // The error message from the purchase flow is shown to the user as a short
                        // toast.
                        Toast.makeText(SettingsActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
                billingManager.startPurchaseFlow(SettingsActivity.this);
                break;
        }
    }
}
