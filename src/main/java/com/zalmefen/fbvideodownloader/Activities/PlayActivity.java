/*
 * Plays one video handed over in the launching Intent and lets the user share it or switch to
 * another from the same list. onCreate reads the "path", "name" and "list" extras and starts the
 * Jzvd player on the path at once. When ads are on, it loads a banner and an interstitial; when
 * ads are off, it fills a TwoWayView strip with the other videos instead. onPlay moves the player,
 * title, share target and strip to the chosen video. The Jzvd orientation fields are static, so
 * they are set to landscape fullscreen before each start and reset in onPause.
 */
package com.zalmefen.fbvideodownloader.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import cn.jzvd.Jzvd;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zalmefen.fbvideodownloader.Adapters.PlayVideoAdapter;
import com.zalmefen.fbvideodownloader.Models.Video;
import com.zalmefen.fbvideodownloader.R;
import com.zalmefen.fbvideodownloader.Utils.JzvdStdCustom;
import com.zalmefen.fbvideodownloader.Utils.PreferenceHelper;
import com.zalmefen.fbvideodownloader.Utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.lucasr.twowayview.widget.TwoWayView;

public class PlayActivity extends AppCompatActivity implements View.OnClickListener, OnPlayListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Static, so every instance shares it: each onCreate sets it true and each onDestroy sets it
     * false, whichever instance is still open.
     */
    static boolean active = false;
    AdView mAdView;
    View mSettings, mRemoveAds, mBack;
    TextView mTitle;
    TwoWayView mRecyclerView;
    PlayVideoAdapter mVideosAdapter;
    private InterstitialAd mInterstitialAd;
    JzvdStdCustom mJzvdStd;
    ArrayList<Object> mList = new ArrayList<>();
    /**
     * Kept unfiltered: getModifiedList works on a copy, so each onPlay call can rebuild the strip
     * from the full list.
     */
    private ArrayList<Video> mOriginalList;
    PreferenceHelper preferenceHelper;
    /**
     * Path that every share button in onClick passes to its Utils helper.
     */
    String vidPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        preferenceHelper = new PreferenceHelper(this);
        mSettings = findViewById(R.id.settings);
        mRemoveAds = findViewById(R.id.removeAd);
        mBack = findViewById(R.id.back);
        mTitle = findViewById(R.id.title);
        mAdView = findViewById(R.id.adView);
        active = true;
        // Expects a serializable ArrayList of Video under "list". getModifiedList leaves it whole.
        mOriginalList = (ArrayList<Video>) getIntent().getExtras().getSerializable("list");

        // Allow sharing file:// URIs on Android N and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The method is looked up by reflection, and if the lookup or call throws, only the
            // stack trace is printed and setup carries on.
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // setupToolbar reads preferenceHelper and the views found above, so it has to run after
        // them.
        setupToolbar();

        mJzvdStd = findViewById(R.id.videoplayer);
        vidPath = getIntent().getStringExtra("path");
        // vidPath and the player both start from the "path" extra; onPlay moves both, so the share
        // buttons target the video playing.
        mJzvdStd.setUp(getIntent().getStringExtra("path"), getIntent().getStringExtra("name"), Jzvd.SCREEN_WINDOW_NORMAL);
        // Zero means playback starts from the beginning, with no position to seek to first.
        mJzvdStd.seekToInAdvance = 0;
        // Jzvd keeps these orientations in static fields, so they are set just before starting
        // here and in onPlay, and put back in onPause.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Simulates a tap on the start button so playback begins with no user input.
        mJzvdStd.startButton.performClick();
        findViewById(R.id.whatsapp).setOnClickListener(this);
        findViewById(R.id.facebook).setOnClickListener(this);
        findViewById(R.id.instagram).setOnClickListener(this);
        findViewById(R.id.messenger).setOnClickListener(this);
        findViewById(R.id.twitter).setOnClickListener(this);
        findViewById(R.id.more).setOnClickListener(this);
        TextView textView = findViewById(R.id.videoTitle);
        textView.setText(getIntent().getStringExtra("name"));
        // Exactly one branch runs: with ads on, the strip of other videos is never built; with ads
        // off, no ad is requested.
        if (preferenceHelper.shouldShowAds()) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            mInterstitialAd.loadAd(new AdRequest.Builder()
                    .build());
            // Shows the interstitial as soon as it loads. The other callbacks are empty, so a
            // failed load simply leaves no interstitial.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    mInterstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdClicked() {
                }


            });
            // Same view as mAdView. setupToolbar hides it only when ads are off, so this branch
            // makes it visible before loading the banner.
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(adRequest);
        } else {
            mRecyclerView = findViewById(R.id.recyclerView);
            // The adapter receives this activity along with the list that leaves out the starting
            // video.
            mVideosAdapter = new PlayVideoAdapter(PlayActivity.this, getModifiedList(getIntent().getStringExtra("path")));
            mRecyclerView.setAdapter(mVideosAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player has handled the press itself, and then the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases playback when the screen leaves the foreground. It then sets fullscreen back to
        // sensor-driven and normal to portrait, undoing the landscape lock set before playing.
        Jzvd.releaseAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finish, the call still falls through to the superclass with the same item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    void setupToolbar() {
        mTitle.setText("Playing Video");
        mBack.setVisibility(View.VISIBLE);
        mRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(PlayActivity.this, PackageActivity.class));
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the superclass directly, so the toolbar back arrow skips the
                // Jzvd.backPress check in the override above.
                PlayActivity.super.onBackPressed();
            }
        });
        // Users without ads lose the remove-ads button and the banner; when ads are on, onCreate
        // makes the banner visible.
        if (!preferenceHelper.shouldShowAds()) {
            mRemoveAds.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
        }
    }

    private void inflateAd(CardView cardView) {
    }


    @Override
    public void onClick(View view) {
        // Ids that match no case fall through and do nothing.
        switch (view.getId()) {
            case R.id.whatsapp:
                Utils.whatsappIntent(this, vidPath);
                break;
            case R.id.facebook:
                Utils.facebookIntent(this, vidPath);
                break;
            case R.id.instagram:
                Utils.instagramIntent(this, vidPath);
                break;
            case R.id.messenger:
                Utils.messengerIntent(this, vidPath);
                break;
            case R.id.twitter:
                Utils.twitterIntent(this, vidPath);
                break;
            case R.id.more:
                Utils.share(this, vidPath);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
    }

    /**
     * Returns a copy of mOriginalList without the entries whose path equals vid, so only the video
     * playing is left out of the strip.
     */
    ArrayList<Video> getModifiedList(String vid) {
        // Copying first means that removing through the iterator never touches mOriginalList.
        // Every match is dropped, so for a list [a, b, a] and vid a the result is [b]. A null vid
        // equals nothing, so the whole list is returned.
        ArrayList<Video> backup = new ArrayList<>(mOriginalList);
        for (Iterator<Video> iterator = backup.iterator(); iterator.hasNext(); ) {
            Video video = iterator.next();
            if (video.getAbsolutePath().equals(vid)) {
                iterator.remove();
            }
        }
        return backup;
    }


    @Override
    public void onPlay(Video video) {
        // Rebuilding from the full list brings the video that was playing back into the strip and
        // leaves the newly chosen one out.
        mVideosAdapter = new PlayVideoAdapter(PlayActivity.this, getModifiedList(video.getAbsolutePath()));
        mRecyclerView.setAdapter(mVideosAdapter);
        vidPath = video.getAbsolutePath();
        TextView textView = findViewById(R.id.videoTitle);
        textView.setText(video.getName());
        // Same start sequence as onCreate: set up the player, no seek, landscape fullscreen and
        // portrait normal, then a simulated start tap.
        mJzvdStd.setUp(video.getAbsolutePath(), video.getName(), Jzvd.SCREEN_WINDOW_NORMAL);
        mJzvdStd.seekToInAdvance = 0;
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        mJzvdStd.startButton.performClick();
    }
}
