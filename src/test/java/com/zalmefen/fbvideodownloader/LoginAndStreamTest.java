/*
 * Covers two branches of the download dialog. A page that yields no video link sends the user
 * through a login dialog to a WebView login, whose finish retries the pending download. The play
 * button streams the SD link in a full-screen player instead of downloading. Login completion is
 * driven by calling the WebView client's onPageFinished by hand, with or without a login cookie.
 * Clearing the clipboard before that call shows that the retry needs a current clip.
 */
package com.zalmefen.fbvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalmefen.fbvideodownloader.Activities.FacebookLoginActivity;
import com.zalmefen.fbvideodownloader.Activities.FullScreenStreaming;
import com.zalmefen.fbvideodownloader.Utils.JzvdStdCustom;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginAndStreamTest extends AppTestBase {

    @Test
    public void pageWithoutVideoAsksForLoginAndRetriesOnceLoggedIn() throws Exception {
        startMonitorAndCopyLink();
        page = "<html>Log in to continue</html>";
        // The page has no video link, so the HD choice leads to the login dialog instead of a
        // download.
        click(openDialog("download_dialog"), "download_dialog", R.id.hd_download);
        click(openDialog("login_dialog"), "login_dialog", R.id.login);

        Intent login = waitForStartedActivity(FacebookLoginActivity.class);
        FacebookLoginActivity activity = Robolectric.buildActivity(FacebookLoginActivity.class, login).setup().get();
        // The WebView is found as the first child of the activity's content view, not by id.
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://m.facebook.com/login", shadowOf(web).getLastLoadedUrl());

        // a page that finishes before the login cookie exists changes nothing
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.facebook.com/login");
        assertFalse(activity.isFinishing());

        page = videoPage("\"" + url("/v/after_login.mp4") + "\"", url("/v/sd.mp4"));
        // A c_user cookie on m.facebook.com must exist before the next page finish; the finish
        // above without it left the activity open.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        // The page was switched to one with a video before this call, because finishing the login
        // fetches the page again and downloads after_login.mp4.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.facebook.com/home.php");
        assertTrue(activity.isFinishing());
        assertEquals(url("/v/after_login.mp4"), waitForDownloadRequest(1).getUri().toString());

        // a login that ends after the clipboard was cleared retries nothing
        page = "<html>Log in to continue</html>";
        copyLink();
        click(openDialog("download_dialog"), "download_dialog", R.id.hd_download);
        click(openDialog("login_dialog"), "login_dialog", R.id.login);
        activity = Robolectric.buildActivity(FacebookLoginActivity.class, waitForStartedActivity(FacebookLoginActivity.class)).setup().get();
        web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        app.getSystemService(ClipboardManager.class).clearPrimaryClip();
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.facebook.com/home.php");
        // Idling lets any retry posted to the main looper run before the count is checked, so the
        // count still being 1 shows none was queued.
        idle();
        assertTrue(activity.isFinishing());
        // The single request is after_login.mp4 from the first half.
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void playInDownloadDialogStreamsTheSdLinkFullScreen() throws Exception {
        startMonitorAndCopyLink();
        page = videoPage("\"" + url("/v/hd.mp4") + "\"", url("/v/sd.mp4"));
        // Play in the download dialog starts streaming rather than a download.
        click(openDialog("download_dialog"), "download_dialog", R.id.play_video);

        Intent stream = waitForStartedActivity(FullScreenStreaming.class);
        // Streaming takes the SD link even though the page also has an HD link.
        assertEquals(url("/v/sd.mp4"), stream.getStringExtra("path"));
        FullScreenStreaming activity = Robolectric.buildActivity(FullScreenStreaming.class, stream).setup().get();
        JzvdStdCustom player = activity.findViewById(R.id.videoplayer);
        assertEquals(url("/v/sd.mp4"), player.jzDataSource.getCurrentUrl().toString());
        assertEquals("Playing Video", player.titleTextView.getText().toString());

        // Second page form: a body with both keys quoted, values in quotes and a trailing comma;
        // play still picks sd_src over hd_src.
        page = "{\"hd_src\":\"" + url("/v/hd2.mp4") + "\",\"sd_src\":\"" + url("/v/sd2.mp4") + "\",}";
        copyLink();
        click(openDialog("download_dialog"), "download_dialog", R.id.play_video);
        assertEquals(url("/v/sd2.mp4"), waitForStartedActivity(FullScreenStreaming.class).getStringExtra("path"));
    }
}
