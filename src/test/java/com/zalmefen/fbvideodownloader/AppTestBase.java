/*
 * Base for Robolectric tests of the app. Each test gets the application and its PreferenceHelper,
 * with ClipboardMonitorService.isRunning reset. Tests that reach the network call
 * startMonitorAndCopyLink, which serves page from a local HttpServer, launches MainActivity to
 * start the monitor, wires the service binder for bindService and copies a link. openDialog, click
 * and the wait helpers then drive the dialogs and DownloadManager requests that follow.
 * tearDownApp destroys the service and stops the server when they were created.
 */
package com.zalmefen.fbvideodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalmefen.fbvideodownloader.Activities.DialogActivity;
import com.zalmefen.fbvideodownloader.Activities.MainActivity;
import com.zalmefen.fbvideodownloader.Services.ClipboardMonitorService;
import com.zalmefen.fbvideodownloader.Utils.PreferenceHelper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDownloadManager;

/** Shared steps: the app, its preferences, a page served on 127.0.0.1 in Facebook's place, the service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected PreferenceHelper prefs;
    protected HttpServer server;
    /**
     * Volatile because the server thread reads it while the test thread sets it.
     */
    protected volatile String page = "";
    protected ServiceController<ClipboardMonitorService> service;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferenceHelper(app);
        // The flag is static, so without this reset it would carry over from an earlier test and
        // skip a start.
        ClipboardMonitorService.isRunning = false;
    }

    @After
    public void tearDownApp() {
        if (service != null) service.destroy();
        if (server != null) server.stop(0);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network replies come from other threads). */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The ten-second limit fails the test rather than letting it hang. Each pass runs queued
        // main-thread work, then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    protected static File downloadFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), "FacebookVideoDownloader");
        // Creates the folder that MainActivity.loadVideos lists, if it is missing.
        folder.mkdirs();
        return folder;
    }

    protected static String videoPage(String hd, String sd) {
        // hd is inserted as given and sd inside quotes. For example, videoPage("null", "v.mp4")
        // yields <script>{hd_src:null,sd_src:"v.mp4",x:1}</script>.
        return "<script>{hd_src:" + hd + ",sd_src:\"" + sd + "\",x:1}</script>";
    }

    protected String url(String path) {
        // Reads back the port the server actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Serves `page`, starts the app and so the monitor, and copies a link that contains "facebook". */
    protected void startMonitorAndCopyLink() throws Exception {
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets page as its body, with status 200 and the body's exact byte
            // length.
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity starts the monitor only while running in background is on and isRunning is
        // false, so this intent is expected to be waiting.
        Intent monitor = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(ClipboardMonitorService.class, monitor).create().startCommand(0, 1);
        // Hands the service's own binder to any bindService for it, so DialogActivity's connection
        // receives the LocalBinder it casts.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ClipboardMonitorService.class), service.get().onBind(null));
        copyLink();
    }

    protected void copyLink() {
        // The copied URL points at the local server, and its path contains facebook.
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", url("/facebook/watch")));
    }

    /** The DialogActivity that the service started last, with its dialog shown and the service bound. */
    protected DialogActivity openDialog(String action) throws InterruptedException {
        Intent intent = waitForStartedActivity(DialogActivity.class);
        assertEquals(action, intent.getStringExtra("action"));
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        // Runs pending main-thread work so the dialog fragment is shown and the bind has delivered
        // mService.
        idle();
        return activity;
    }

    protected static void click(DialogActivity activity, String action, int id) {
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag(action)).getView().findViewById(id).performClick();
        idle();
        // Every button either sends its code or closes the dialog, and both paths end in finish.
        assertTrue(activity.isFinishing());
    }

    /** The newest DownloadManager request, once the count of them is reached. */
    protected ShadowDownloadManager.ShadowRequest waitForDownloadRequest(int count) throws InterruptedException {
        DownloadManager dm = app.getSystemService(DownloadManager.class);
        idleUntil(() -> shadowOf(dm).getRequestCount() == count);
        // Requests are counted from 1 but indexed from 0, so count 2 returns the request at index
        // 1.
        return shadowOf(shadowOf(dm).getRequest(count - 1));
    }

    protected Intent waitForStartedActivity(Class<?> activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda store the intent. Each poll consumes one started
        // activity, so the first one found is the one checked.
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
