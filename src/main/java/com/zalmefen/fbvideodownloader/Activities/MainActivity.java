/*
 * Runs the home screen. It starts the clipboard monitor when running in background is on, checks
 * for an earlier ad-free purchase, and lists the .mp4 files of the download folder. loadVideos
 * fills mVideos and mAdapter side by side, so one list position picks the same file in both.
 * onResume reloads them, so new downloads and renames appear on return. A tap opens PlayActivity
 * with the whole list, and a long press renames through RenameDialog. A first launch shows a help
 * prompt in place of the rating dialog.
 */
package com.zalmefen.fbvideodownloader.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zalmefen.fbvideodownloader.Models.Video;
import com.zalmefen.fbvideodownloader.R;
import com.zalmefen.fbvideodownloader.Services.ClipboardMonitorService;
import com.zalmefen.fbvideodownloader.Utils.AboutDialog;
import com.zalmefen.fbvideodownloader.Utils.AlertDialog;
import com.zalmefen.fbvideodownloader.Utils.BillingManager;
import com.zalmefen.fbvideodownloader.Utils.OnPurchaseResponse;
import com.zalmefen.fbvideodownloader.Utils.PreferenceHelper;
import com.zalmefen.fbvideodownloader.Utils.RateDialog;
import com.zalmefen.fbvideodownloader.Utils.RenameDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The launcher: starts the clipboard monitor and lists the downloaded videos. A tap plays one, a
 * long press renames it.
 */
public class MainActivity extends AppCompatActivity {
    PreferenceHelper preferenceHelper;
    /**
     * Parallel to mAdapter: entry i here is the file whose name is row i of the list.
     */
    final ArrayList<Video> mVideos = new ArrayList<>();
    ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferenceHelper = new PreferenceHelper(this);
        // setupToolbar reads shouldShowAds now. A purchase found by the billing check below
        // therefore only hides the ads on a later onCreate.
        setupToolbar();
        // The isRunning check keeps the monitor from being started a second time while it already
        // runs.
        if (preferenceHelper.runInBackground() && !ClipboardMonitorService.isRunning)
            startService(new Intent(this, ClipboardMonitorService.class));
        new BillingManager(this, new OnPurchaseResponse() {
            @Override
            public void onPurchaseSuccessful() {
                // Stores the ad-free state; ads already loaded on this screen stay until it is
                // recreated.
                preferenceHelper.shouldShowAds(false);
            }

            @Override
            public void onPurchaseError(String msg) {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }).checkIfAlreadyOwned();

        ListView list = findViewById(R.id.videos);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(mVideos.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                rename(mVideos.get(position));
                return true;
            }
        });

        // Only one prompt appears per start. On a first launch the help dialog shows and the
        // rating check is skipped. The flag is cleared right after showing, so later starts reach
        // the rating branch.
        if (preferenceHelper.isFirstLaunch()) {
            new AlertDialog.Builder(this)
                    .setTitle("How it works")
                    .setMessage("Copy the link of a Facebook video.\nChoose HD, SD or play in the dialog that opens.")
                    .onPositive("How to", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            startActivity(new Intent(MainActivity.this, HowToActivity.class));
                        }
                    })
                    .onNegative("Close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();
            preferenceHelper.setIsFirstLaunch(false);
        } else if (preferenceHelper.getShouldShowRating()) {
            new RateDialog().show(getSupportFragmentManager(), "rate");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadVideos();
    }

    void setupToolbar() {
        ((TextView) findViewById(R.id.title)).setText(R.string.app_name);
        View settings = findViewById(R.id.settings), about = findViewById(R.id.about_button);
        settings.setVisibility(View.VISIBLE);
        about.setVisibility(View.VISIBLE);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AboutDialog(MainActivity.this).show();
            }
        });
        findViewById(R.id.removeAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, PackageActivity.class));
            }
        });
        AdView adView = findViewById(R.id.adView);
        // With ads off, both the banner and the remove-ads button are hidden.
        if (preferenceHelper.shouldShowAds()) {
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            findViewById(R.id.removeAd).setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
        }
    }

    /** The .mp4 files in the folder that FacebookVideoDownloadManager downloads to. */
    void loadVideos() {
        // Both lists are emptied first, so a reload never duplicates rows.
        mVideos.clear();
        mAdapter.clear();
        File[] files = new File(Environment.getExternalStorageDirectory(), "FacebookVideoDownloader").listFiles();
        // listFiles returns null when the folder does not exist or cannot be read, which leaves
        // the list empty.
        if (files == null) return;
        // Files sort in lexicographic path order, so a.mp4 comes before b.mp4.
        Arrays.sort(files);
        for (File file : files) {
            // Any other file in the folder is skipped.
            if (file.getName().endsWith(".mp4")) {
                mVideos.add(new Video(file.getAbsolutePath()));
                mAdapter.add(file.getName());
            }
        }
    }

    void play(Video video) {
        Intent intent = new Intent(this, PlayActivity.class);
        intent.putExtra("path", video.getAbsolutePath());
        intent.putExtra("name", video.getName());
        // The full list travels as a serializable extra, copied at this moment, next to the chosen
        // file's path and name.
        intent.putExtra("list", new ArrayList<>(mVideos));
        startActivity(intent);
    }

    void rename(final Video video) {
        final RenameDialog dialog = new RenameDialog(this);
        dialog.setOnNameChangeListener(new RenameDialog.OnNameChangeListener() {
            @Override
            public void onNameChanged(String newName) {
                // The new file stays in the original folder with .mp4 appended, so entering clip
                // yields clip.mp4 beside the old file. loadVideos then rebuilds both lists to show
                // it.
                video.renameTo(new File(video.getParentFile(), newName + ".mp4"));
                dialog.dismiss();
                loadVideos();
            }
        });
        dialog.show();
    }
}
