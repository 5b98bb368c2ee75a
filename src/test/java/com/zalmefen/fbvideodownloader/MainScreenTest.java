/*
 * Exercises the main screen under Robolectric: the list of downloaded videos with play, share and
 * rename, the help dialog on first launch, the rating prompt on later launches, and the toolbar
 * buttons. Every test builds MainActivity through start, which idles the main looper so dialogs
 * and fragments posted during setup exist. startLater first clears the first-launch and rating
 * flags in prefs so neither prompt appears. Video files are created empty in the download folder
 * before the activity starts, since the list shows what is in that folder.
 */
package com.zalmefen.fbvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalmefen.fbvideodownloader.Activities.FacebookLoginActivity;
import com.zalmefen.fbvideodownloader.Activities.HowToActivity;
import com.zalmefen.fbvideodownloader.Activities.MainActivity;
import com.zalmefen.fbvideodownloader.Activities.PackageActivity;
import com.zalmefen.fbvideodownloader.Activities.PlayActivity;
import com.zalmefen.fbvideodownloader.Activities.SettingsActivity;
import com.zalmefen.fbvideodownloader.Services.ClipboardMonitorService;
import com.zalmefen.fbvideodownloader.Utils.AboutDialog;
import com.zalmefen.fbvideodownloader.Utils.AlertDialog;
import com.zalmefen.fbvideodownloader.Utils.RenameDialog;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTestBase {

    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Both flags are set before the activity is built, as the prompts they control appear during
     * its start.
     */
    private MainActivity startLater() {
        prefs.setIsFirstLaunch(false);
        prefs.setShouldShowRating(false);
        return start();
    }

    /**
     * Creates an empty file; these tests rely only on its name and on its existing.
     */
    private static File video(String name) throws Exception {
        File file = new File(downloadFolder(), name);
        file.createNewFile();
        return file;
    }

    @Test
    public void listsDownloadsAndPlaysAndSharesTheTappedOne() throws Exception {
        File a = video("a.mp4"), b = video("b.mp4");
        // The .txt file sits in the same folder to show that only .mp4 files are listed: three
        // files give two rows.
        video("notes.txt");
        prefs.shouldShowAds(false);
        MainActivity main = startLater();
        // Starting the main screen also starts the clipboard monitor service, and it is the first
        // service recorded.
        assertEquals(ClipboardMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ListView list = main.findViewById(R.id.videos);
        assertEquals(2, list.getCount());
        assertEquals("a.mp4", list.getItemAtPosition(0));

        // Position 1 is b.mp4; no row view is passed.
        list.performItemClick(null, 1, 0);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(b.getAbsolutePath(), play.getStringExtra("path"));
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        // The strip below the player lists the other downloads, so with two files it shows one
        // row, a.mp4.
        ViewGroup strip = player.findViewById(R.id.recyclerView);
        // The strip's rows only appear after a measure and layout pass, so a 480 by 200 pass is
        // forced by hand before its children are counted.
        strip.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 480, 200);
        assertEquals(1, strip.getChildCount());
        assertEquals("a.mp4", ((TextView) strip.getChildAt(0).findViewById(R.id.name)).getText().toString());

        player.findViewById(R.id.whatsapp).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(b), share.getParcelableExtra(Intent.EXTRA_STREAM));

        strip.getChildAt(0).performClick();   // plays a, and shares a from now on
        assertEquals("a.mp4", ((TextView) player.findViewById(R.id.videoTitle)).getText().toString());
        player.findViewById(R.id.whatsapp).performClick();
        assertEquals(Uri.fromFile(a), shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
        // With checkActivities(true), startActivity throws for an intent no installed app can
        // handle, so the Twitter share ends in the not-installed toast.
        shadowOf(app).checkActivities(true);  // no Twitter app here
        player.findViewById(R.id.twitter).performClick();
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressRenamesTheFileButNotToAnEmptyName() throws Exception {
        File a = video("a.mp4");
        ListView list = startLater().findViewById(R.id.videos);
        // The long-click listener is called directly with a null view; position 0 is a.mp4, the
        // only file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        RenameDialog dialog = (RenameDialog) ShadowDialog.getLatestDialog();

        // Confirming with the name field empty is refused with a toast and leaves the file
        // untouched.
        dialog.findViewById(R.id.positive).performClick();
        assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());

        ((EditText) dialog.findViewById(R.id.name)).setText("holiday");
        dialog.findViewById(R.id.positive).performClick();
        assertFalse(a.exists());
        assertTrue(new File(downloadFolder(), "holiday.mp4").exists());
        assertEquals("holiday.mp4", list.getItemAtPosition(0));
        assertFalse(dialog.isShowing());
    }

    /**
     * Each call builds a new MainActivity, so every rating goes through a fresh rate fragment,
     * found by the tag rate in the support fragment manager.
     */
    private void rate(float stars) {
        Fragment rate = start().getSupportFragmentManager().findFragmentByTag("rate");
        ((RatingBar) rate.getView().findViewById(R.id.ratingbar)).setRating(stars);
        rate.getView().findViewById(R.id.rate_on_google).performClick();
    }

    @Test
    public void firstLaunchExplainsTheAppAndLaterLaunchesAskForARating() {
        // Without startLater the first-launch flag is left set, so start shows the help
        // AlertDialog, whose positive button opens HowToActivity.
        start();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof AlertDialog);
        help.findViewById(R.id.positive).performClick();
        assertEquals(HowToActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Two stars thanks the user and turns off further rating prompts instead of opening the
        // store.
        rate(2);
        assertEquals("Thanks for helping us to improve the app!", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getShouldShowRating());
        // The flag is set back by hand so the next start shows the rate fragment again.
        prefs.setShouldShowRating(true);
        rate(4);
        // Four stars opens the store through a market: URI instead.
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void toolbarOpensSettingsRemoveAdsAndAbout() {
        MainActivity main = startLater();
        // Ads are left on here, while the list test turns them off first.
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        main.findViewById(R.id.settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.removeAd).performClick();
        assertEquals(PackageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.about_button).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        // The links are reached by position: the last child of the first child of R.id.about is
        // the link row, and its last entry is the privacy link. Reordering that layout breaks this
        // lookup.
        ViewGroup view = (ViewGroup) ((ViewGroup) about.findViewById(R.id.about)).getChildAt(0);
        ViewGroup links = (ViewGroup) view.getChildAt(view.getChildCount() - 1);
        links.getChildAt(links.getChildCount() - 1).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        // The privacy link opens in FacebookLoginActivity, the WebView screen, with its address in
        // the url extra.
        assertEquals(FacebookLoginActivity.class.getName(), privacy.getComponent().getClassName());
        assertNotNull(privacy.getStringExtra("url"));
    }
}
