/*
 * Drives the clipboard-to-download flow under Robolectric. A copied link opens a download dialog
 * for the served page, a button choice queues a DownloadManager request, and a faked completion
 * broadcast opens a second dialog that can play the saved file. Each test sets the page field
 * before the step that fetches it. After each broadcast it calls idle so queued main-thread work
 * runs before the next dialog is looked up.
 */
package com.zalmefen.fbvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.TextView;

import com.zalmefen.fbvideodownloader.Activities.DialogActivity;
import com.zalmefen.fbvideodownloader.Activities.PlayActivity;
import com.zalmefen.fbvideodownloader.Utils.JzvdStdCustom;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

public class DownloadFlowTest extends AppTestBase {

    @Test
    public void copiedLinkDownloadsInHdThenOffersToPlayTheFile() throws Exception {
        startMonitorAndCopyLink();
        // The HD link is passed already quoted and carries &amp;, and the request below expects
        // a=1&b=2, so the entity is decoded before the download is queued.
        page = videoPage("\"" + url("/v/hd_clip.mp4?a=1&amp;b=2") + "\"", url("/v/sd_clip.mp4"));
        DialogActivity dialog = openDialog("download_dialog");
        click(dialog, "download_dialog", R.id.hd_download);

        // The argument is the number of requests expected so far: 1 here, and 2 for the second
        // download in the next test.
        ShadowDownloadManager.ShadowRequest request = waitForDownloadRequest(1);
        assertEquals(url("/v/hd_clip.mp4?a=1&b=2"), request.getUri().toString());
        assertEquals("Download started!", ShadowToast.getTextOfLatestToast());

        // DownloadManager writes the file, then broadcasts its completion
        File file = new File(downloadFolder(), "hd_clip.mp4");
        // The destination is the download folder plus the last path segment before .mp4, with the
        // query dropped: /v/hd_clip.mp4?a=1&b=2 gives hd_clip.mp4.
        assertEquals(Uri.fromFile(file), request.getDestination());
        // The shadow DownloadManager writes nothing, so the test creates the file itself, because
        // completion is only reported for a queued file that exists (see the queue test in
        // UtilsTest).
        file.createNewFile();
        // A duration of 125000 ms is what the dialog shows as 2 min, 5 sec: 125 s is 2 whole
        // minutes with 5 seconds left over.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Runs the main-looper work the broadcast queued, so the completion dialog exists before
        // openDialog looks for it.
        idle();
        DialogActivity done = openDialog("download_complete");
        // The dialog fragment lives in the framework fragment manager (getFragmentManager), not
        // the support manager that holds the rate fragment in MainScreenTest.
        TextView duration = done.getFragmentManager().findFragmentByTag("download_complete").getView().findViewById(R.id.duration);
        assertEquals("2 min, 5 sec", duration.getText().toString());

        click(done, "download_complete", R.id.play_video);
        Intent play = waitForStartedActivity(PlayActivity.class);
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        JzvdStdCustom video = player.findViewById(R.id.videoplayer);
        assertEquals(file.getAbsolutePath(), video.jzDataSource.getCurrentUrl().toString());

        // A clip with a link to another host, set after the flow ends, must start no new activity.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", "https://example.com/v"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The SD button takes sd_src; HD takes sd_src too when hd_src is null, with quoted keys as well.
     * A choice made after the clipboard was cleared downloads nothing; a file without a duration
     * entry still opens its dialog.
     */
    @Test
    public void sdButtonTakesTheSdLinkAndHdFallsBackToItWithoutAnHdLink() throws Exception {
        startMonitorAndCopyLink();
        page = videoPage("\"" + url("/v/hd.mp4") + "\"", url("/v/sd.mp4"));
        DialogActivity dialog = openDialog("download_dialog");
        app.getSystemService(ClipboardManager.class).clearPrimaryClip();
        click(dialog, "download_dialog", R.id.sd_download);
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
        // The link is copied again so the next dialog has a current clip to act on.
        copyLink();
        click(openDialog("download_dialog"), "download_dialog", R.id.sd_download);
        assertEquals(url("/v/sd.mp4"), waitForDownloadRequest(1).getUri().toString());

        page = "{\"hd_src\":null,\"sd_src\":\"" + url("/v/sd2.mp4") + "\",}";
        copyLink();
        click(openDialog("download_dialog"), "download_dialog", R.id.hd_download);
        // The expected count is 2 because the sd.mp4 request above is still counted.
        assertEquals(url("/v/sd2.mp4"), waitForDownloadRequest(2).getUri().toString());

        // No duration metadata is registered for sd2.mp4, so the missing entry is shown as zero
        // minutes and zero seconds.
        new File(downloadFolder(), "sd2.mp4").createNewFile();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        DialogActivity done = openDialog("download_complete");
        TextView duration = done.getFragmentManager().findFragmentByTag("download_complete").getView().findViewById(R.id.duration);
        assertEquals("0 min, 0 sec", duration.getText().toString());
    }
}
