/*
 * Boots the app the way the launcher would and prints the main screen's title, any showing
 * dialog's title and the video rows to standard output, without asserting anything. It first
 * copies the files from the videos folder, if one is given, into FacebookVideoDownloader on
 * external storage. It then resolves the launch activity from the manifest and idles the main
 * looper so dialogs posted on start appear.
 */
package com.zalmefen.fbvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does (the launcher intent) and prints what the main screen shows.
 * Run: mvn -q test -Dtest=Launch [-Dvideos=folder with .mp4 files to put in the download folder]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String videos = System.getProperty("videos");
        // listFiles gives null for a missing folder or a path that is not a directory, which skips
        // the copy as if no property was set.
        File[] files = videos == null ? null : new File(videos).listFiles();
        if (files != null) {
            File folder = new File(Environment.getExternalStorageDirectory(), "FacebookVideoDownloader");
            folder.mkdirs();
            // Files.copy without options throws if a file of that name already exists in the
            // target folder.
            for (File f : files) Files.copy(f.toPath(), new File(folder, f.getName()).toPath());
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent names the activity class only as a string, so it is loaded by
        // reflection and narrowed to Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + main.getSimpleName());
        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.title)).getText());
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            System.out.println("Dialog: " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText());
        ListView list = activity.findViewById(R.id.videos);
        System.out.println("Videos (" + list.getChildCount() + "):");
        // getChildCount counts row views that have been laid out, not adapter items, and each row
        // is cast to TextView.
        for (int i = 0; i < list.getChildCount(); i++)
            System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
    }
}
