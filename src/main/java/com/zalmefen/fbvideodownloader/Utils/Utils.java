/*
 * Keeps a static queue of paths for downloads in flight and reports a download as finished once a
 * queued file exists. It also builds ACTION_SEND intents to share a video file. The queue and the
 * current path are shared by every caller in the process, so addVideoToQueue must run before the
 * matching check can find the file.
 */
package com.zalmefen.fbvideodownloader.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The queue of downloads handed to DownloadManager, and sharing a video file with other apps.
 */
public class Utils {
    /**
     * Static, so it lasts for the process and is shared across all callers.
     */
    private static final ArrayList<String> queue = new ArrayList<>();
    /**
     * Null until the first check that finds a file.
     */
    private static String currentDownloadedFilePath;

    public static void addVideoToQueue(String path) {
        queue.add(path);
    }

    /**
     * True when one of the queued downloads now exists as a file: that one becomes the current
     * download and leaves the queue.
     */
    public static boolean isDownloadedSuccessfully() {
        // Checks paths in queue order and takes the first file that exists; removing through the
        // iterator avoids ConcurrentModificationException. For a queue [a, b] where only b exists,
        // b is removed and becomes current, and a stays queued. An empty queue gives false.
        for (Iterator<String> iterator = queue.iterator(); iterator.hasNext(); ) {
            String path = iterator.next();
            if (new File(path).exists()) {
                iterator.remove();
                currentDownloadedFilePath = path;
                return true;
            }
        }
        return false;
    }

    public static String getCurrentDownloadedFilePath() {
        return currentDownloadedFilePath;
    }

    private static Intent videoIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/mp4");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        return intent;
    }

    private static void shareTo(Context context, String path, String packageName, String appName) {
        try {
            // setPackage limits the intent to that one app. When the app is absent, startActivity
            // throws ActivityNotFoundException and a toast names the app instead.
            context.startActivity(videoIntent(path).setPackage(packageName));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, appName + " is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static void whatsappIntent(Context context, String path) {
        shareTo(context, path, "com.whatsapp", "WhatsApp");
    }

    public static void facebookIntent(Context context, String path) {
        shareTo(context, path, "com.facebook.katana", "Facebook");
    }

    public static void instagramIntent(Context context, String path) {
        shareTo(context, path, "com.instagram.android", "Instagram");
    }

    public static void messengerIntent(Context context, String path) {
        shareTo(context, path, "com.facebook.orca", "Messenger");
    }

    public static void twitterIntent(Context context, String path) {
        shareTo(context, path, "com.twitter.android", "Twitter");
    }

    public static void share(Context context, String path) {
        // The chooser lets the user pick any app that accepts video/mp4.
        context.startActivity(Intent.createChooser(videoIntent(path), "Share video"));
    }
}
