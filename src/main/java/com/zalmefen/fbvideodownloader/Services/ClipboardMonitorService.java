/*
 * Watches the system clipboard and, when the first clip item's text contains "facebook", opens
 * DialogActivity with a download action. Messages sent to mMessenger pick a mode, re-read the
 * clipboard, and queue a DownloaderRunnable on the shared single-thread executor. That runnable
 * hands the link to FacebookVideoDownloadManager on the main thread. Completion comes back either
 * through the DownloadManager broadcast receiver or the callback, and both reach
 * onDownloadComplete, which reopens DialogActivity with the file path. The context field is
 * assigned only in onStartCommand, so the login and extraction paths rely on the service having
 * been started, not only bound.
 */
package com.zalmefen.fbvideodownloader.Services;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.os.StrictMode;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.calvoza.fbvideodownloader.Utils.FacebookVideoDownloadManager;
import com.squareup.otto.Subscribe;
import com.zalmefen.fbvideodownloader.Activities.DialogActivity;
import com.zalmefen.fbvideodownloader.Activities.FacebookLoginActivity;
import com.zalmefen.fbvideodownloader.Activities.FullScreenStreaming;
import com.zalmefen.fbvideodownloader.Activities.MainActivity;
import com.zalmefen.fbvideodownloader.Activities.PlayActivity;
import com.zalmefen.fbvideodownloader.R;
import com.zalmefen.fbvideodownloader.Utils.Helper;
import com.zalmefen.fbvideodownloader.Utils.PreferenceHelper;
import com.zalmefen.fbvideodownloader.Utils.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClipboardMonitorService extends Service implements FacebookVideoDownloadManager.DownloadCompleteCallback {
    private static final String TAG = "ClipboardManager";
    public static final String KEY_MESSAGE = "LOGIN";
    public static final String KEY_RECEIVER = "KEY_RECEIVER";
    public static final int RESULT_OK = -1;

    /**
     * Static, so other components can read it without binding; it is true from onCreate until
     * onDestroy.
     */
    public static boolean isRunning = false;
    private ClipboardManager mClipboardManager;
    String downloadedFilePath;
    private final IBinder mBinder = new LocalBinder();
    private PreferenceHelper mPHelper;
    /**
     * Static and single-threaded, so queued runnables from every instance run one at a time in
     * submission order.
     */
    public static ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    Context context;
    /**
     * Fires for every DownloadManager completion, not only this app's. It ignores the intent's
     * download id and trusts Utils for both the success flag and the path.
     */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Utils.isDownloadedSuccessfully()) {
                onDownloadComplete(Utils.getCurrentDownloadedFilePath());
            }
        }
    };

    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            Log.d(TAG, "onPrimaryClipChanged");

            // A null clip or a null item text throws here; the catch below only logs it, so the
            // service keeps running.
            ClipData clip = mClipboardManager.getPrimaryClip();
            try {
                if (clip.getItemAt(0).getText().toString().contains("facebook")) {
                    Intent i = new Intent(getApplicationContext(), DialogActivity.class);

                    i.putExtra("action", Helper.Companion.getDIALOG_SERVICE_ACTION_DOWNLOAD());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        isRunning = true;
        mPHelper = new PreferenceHelper(this);
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        // Paired with unregisterReceiver in onDestroy; without that call the registration would
        // outlive the service.
        registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Registration lets the bus deliver File events to downloadStarted; onDestroy undoes it.
        Helper.Companion.getBus().register(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

            // The channel must exist before the notification is built with its id
            // "ForegroundServiceFB". Below Android O no foreground notification is posted at all.
            createNotificationChannel();
            Notification notification = new NotificationCompat.Builder(this, "ForegroundServiceFB")
                    .setContentTitle("Video Downloader for FB")
                    .setContentText("Copy Video Link to download")
                    .setSmallIcon(R.drawable.fb_downloader_background_less)
                    .setContentIntent(pendingIntent)
                    .build();

            startForeground(1, notification);
        }
    }


    /**
     * Creating a channel again with the same id does not add a second channel, so running this on
     * every onCreate is harmless.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "ForegroundServiceFB", "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
                NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Called by the bus for any posted File while registered; the file itself is not used.
     */
    @Subscribe
    public void downloadStarted(File file) {
        Toast.makeText(this, "Download started!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Helper.Companion.getBus().unregister(this);
        isRunning = false;
        if (mClipboardManager != null)
            mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        unregisterReceiver(onComplete);
        // An implicit broadcast with the action string "AlarmReceiver", sent after the service has
        // torn down its listeners.
        sendBroadcast(new Intent("AlarmReceiver"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns LocalBinder, not mMessenger's binder, so bound clients get the service object
        // and reach the public mMessenger through getService().
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public ClipboardMonitorService getService() {
            return ClipboardMonitorService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = getApplicationContext();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDownloadComplete(final String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.downloadedFilePath = path;
        Intent i = new Intent(getApplicationContext(), DialogActivity.class);
        i.putExtra("action", Helper.Companion.getDIALOG_SERVICE_DOWNLOAD_COMPLETE());
        i.putExtra("path", path);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }


    Intent getShareToIntent(String path) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/mp4");
        Uri uri = Uri.fromFile(new File(path));
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        return shareIntent;
    }


    /**
     * Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) yields false.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Overlay parameters for a full-width, content-height window. The window takes no focus, so
     * key events stay with the app behind it. Touches outside the window pass through and are
     * reported as outside events. TYPE_SYSTEM_ALERT is used below O and TYPE_APPLICATION_OVERLAY
     * from O on.
     */
    WindowManager.LayoutParams getParams(int gravity) {
        WindowManager.LayoutParams params;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    PixelFormat.TRANSLUCENT
            );
        else params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = gravity;
        return params;
    }

    /**
     * The text of the first clip item, or null when the clipboard is empty or holds no text.
     */
    private String getClipboardText() {
        ClipData clip = mClipboardManager.getPrimaryClip();
        // getItemAt(0) assumes a non-null clip has at least one item; an empty text returns ""
        // rather than null.
        if (clip == null || clip.getItemAt(0).getText() == null) return null;
        return clip.getItemAt(0).getText().toString();
    }

    /**
     * IncomingHandler uses the no-argument Handler constructor during field initialisation, so it
     * binds to the looper of the thread that creates the service.
     */
    public final Messenger mMessenger = new Messenger(new IncomingHandler());

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The link is read from the clipboard when the message arrives, not when the dialog
            // opened, so newer clipboard text wins. An empty clipboard queues nothing. HD maps to
            // mode 1 and SD to mode 2; stream also uses mode 2 but sets streamOnline.
            if (msg.what == Helper.Companion.getDIALOG_ACT_ACTION_HD_DOWNLOAD()) {

                String url = getClipboardText();
                if (url != null) mThreadPool.execute(new DownloaderRunnable(url, 1, false));
            } else if (msg.what == Helper.Companion.getDIALOG_ACT_ACTION_SD_DOWNLOAD()) {

                String url = getClipboardText();
                if (url != null) mThreadPool.execute(new DownloaderRunnable(url, 2, false));
            } else if (msg.what == Helper.Companion.getDIALOG_ACT_ACTION_STREAM()) {
                String url = getClipboardText();
                if (url != null) mThreadPool.execute(new DownloaderRunnable(url, 2, true));
            } else if (msg.what == Helper.Companion.getDIALOG_ACT_ACTION_WATCH()) {
                Intent i = new Intent(ClipboardMonitorService.this, PlayActivity.class);
                i.putExtra("name", "Downloaded Video");
                // Plays whatever path Utils currently reports, with an empty list, rather than the
                // path stored in downloadedFilePath.
                i.putExtra("path", Utils.getCurrentDownloadedFilePath());
                Bundle args = new Bundle();
                args.putSerializable("list", new ArrayList<String>());
                i.putExtras(args);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else if (msg.what == Helper.Companion.getDIALOG_ACT_ACTION_LOGIN()) {
                Intent i = new Intent(context, FacebookLoginActivity.class);
                i.putExtra(FacebookLoginActivity.Companion.getEXIT_ON_LOGIN(), true);
                // The activity reports back through this receiver; on success it retries the
                // clipboard link with mode 1 and without streaming.
                i.putExtra(KEY_RECEIVER, new MessageReceiver(1));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else super.handleMessage(msg);
        }
    }

    /**
     * super(null) means onReceiveResult runs on the thread that calls send(). RESULT_OK here is
     * -1, the same value as Activity.RESULT_OK, so a standard success code passes the check.
     */
    class MessageReceiver extends ResultReceiver {
        private final int downloadMode;

        public MessageReceiver(int downloadMode) {
            super(null);
            this.downloadMode = downloadMode;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            if (resultCode != RESULT_OK) {
                return;
            }

            String link = getClipboardText();
            // As with the handler, the clipboard is read again here, so a link copied during login
            // replaces the original one.
            if (link != null) mThreadPool.execute(new DownloaderRunnable(link, downloadMode, false));
        }
    }

    private class DownloaderRunnable implements Runnable {
        private final CharSequence mLink;
        private final int mDownloadMode;
        private boolean streamOnline;

        public DownloaderRunnable(CharSequence link, int downloadMode, boolean streamOnline) {
            this.mLink = link;
            this.mDownloadMode = downloadMode;
            this.streamOnline = streamOnline;
        }

        @Override
        public void run() {

            // The executor thread has no Looper, so the Toast and the manager call are posted to
            // the main looper. The executor therefore only serialises the hand-off, and the
            // extraction work itself starts on the main thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(getApplicationContext(), "Extracting video link. Please wait!", Toast.LENGTH_LONG).show();
                    // onLoginRequired reopens DialogActivity with the login action. streamVideo
                    // opens FullScreenStreaming with the extracted URL instead of saving a file.
                    // The mode and streamOnline flag pass through unchanged to download().
                    new FacebookVideoDownloadManager(context, new FacebookVideoDownloadManager.LoginRequiredInterface() {
                        @Override
                        public void onLoginRequired() {
                            Intent i = new Intent(getApplicationContext(), DialogActivity.class);
                            i.putExtra("action", Helper.Companion.getDIALOG_SERVICE_LOGIN());
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }

                        @Override
                        public void streamVideo(String url) {
                            Intent i = new Intent(getApplicationContext(), FullScreenStreaming.class);
                            i.putExtra("path", url);
                            i.putExtra("name", "Playing Video");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    }, mDownloadMode).download(mLink.toString(), streamOnline);

                }
            });
        }
    }

}
