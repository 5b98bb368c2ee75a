/*
 * Robolectric tests of the settings screen and the remove-ads flow. They cover the background
 * switch stopping and starting ClipboardMonitorService, and each settings row starting the
 * expected activity or intent. They also cover purchases through PackageActivity and the monitor
 * restarting after boot or destruction only while running in background is on. Started activities
 * and services are read back from the shadow application's queues, and each read consumes the
 * oldest entry.
 */
package com.zalmefen.fbvideodownloader.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Switch;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.zalmefen.fbvideodownloader.AppTestBase;
import com.zalmefen.fbvideodownloader.BroadcastReceiver.BootupReceiver;
import com.zalmefen.fbvideodownloader.R;
import com.zalmefen.fbvideodownloader.Services.ClipboardMonitorService;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    /**
     * Class name of the next started activity; throws NullPointerException when none was started.
     */
    private String next() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchStopsAndStartsTheMonitorAndIsShownAgain() {
        Robolectric.buildService(ClipboardMonitorService.class).create();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch runInBackground = settings.findViewById(R.id.a_switch);
        assertTrue(runInBackground.isChecked());
        // Clicking the facebook_url row is expected to turn running in background off and stop the
        // monitor.
        settings.findViewById(R.id.facebook_url).performClick();
        assertFalse(prefs.runInBackground());
        assertEquals(ClipboardMonitorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Cleared by hand so the monitor counts as stopped before the switch is turned back on.
        ClipboardMonitorService.isRunning = false;
        runInBackground.setChecked(true);
        assertEquals(ClipboardMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A freshly built activity must read the stored false into its switch.
        prefs.runInBackground(false);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) settings.findViewById(R.id.a_switch)).isChecked());
    }

    @Test
    public void rowsOpenHelpPolicyShareStoreAndMail() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.how_to).performClick();
        assertEquals(HowToActivity.class.getName(), next());
        settings.findViewById(R.id.privacy_policy).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        // The privacy row's intent is run through FacebookLoginActivity, whose WebView loads the
        // url extra. The loaded URL is read from that WebView, the first child of the content
        // view.
        FacebookLoginActivity page = Robolectric.buildActivity(FacebookLoginActivity.class, policy).setup().get();
        assertEquals("https://privacy.example/policy", shadowOf((android.webkit.WebView) ((android.view.ViewGroup)
                page.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
        settings.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(app).getNextStartedActivity().getAction());
        settings.findViewById(R.id.about_developer).performClick();
        assertEquals("mailto", shadowOf(app).getNextStartedActivity().getData().getScheme());

        // no store app: the store's web page, opened by a browser
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        settings.findViewById(R.id.rate).performClick();
        assertEquals(web, shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void removingAdsEndsUnpaidAndOnlyAPurchaseTurnsThemOff() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.remove_ads).performClick();
        // The settings row alone ends in the purchase error toast, with nothing bought.
        assertEquals("Purchase could not be successful", ShadowToast.getTextOfLatestToast());
        PackageActivity buy = Robolectric.buildActivity(PackageActivity.class).setup().get();
        // Cleared so the next assertion sees the toast from the buy button, not the earlier one.
        ShadowToast.reset();
        buy.findViewById(R.id.buy).performClick();
        assertEquals("Purchase could not be successful", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.shouldShowAds());
        assertFalse(buy.isFinishing());

        // Feeds a successful purchase straight to the billing listener. PackageActivity's callback
        // then stores ads off and finishes.
        buy.billingManager.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK), Collections.singletonList(
                new Purchase("com.ultra.fbdownloader.lifetimeadfree", Purchase.PurchaseState.PURCHASED)));
        assertFalse(prefs.shouldShowAds());
        assertTrue(buy.isFinishing());
    }

    @Test
    public void monitorRestartsAfterBootOrStopOnlyWhileRunningInBackgroundIsOn() {
        new BootupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(ClipboardMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Destroying the monitor is expected to lead to a new start once the looper idles.
        Robolectric.buildService(ClipboardMonitorService.class).create().destroy();
        idle();
        assertEquals(ClipboardMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        prefs.runInBackground(false);
        new BootupReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Robolectric.buildService(ClipboardMonitorService.class).create().destroy();
        idle();
        // With the setting off, neither the boot broadcast nor the destroyed monitor starts
        // anything.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
