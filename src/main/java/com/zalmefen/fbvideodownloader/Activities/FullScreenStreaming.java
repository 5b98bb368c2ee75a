package com.zalmefen.fbvideodownloader.Activities;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.Jzvd;

import com.zalmefen.fbvideodownloader.R;
import com.zalmefen.fbvideodownloader.Utils.JzvdStdCustom;

/**
 * Streams the "path" URL full screen, with the "name" title.
 */
public class FullScreenStreaming extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_streaming);
        JzvdStdCustom player = findViewById(R.id.videoplayer);
        player.setUp(getIntent().getStringExtra("path"), getIntent().getStringExtra("name"), Jzvd.SCREEN_WINDOW_FULLSCREEN);
        player.startButton.performClick();
    }

    /** The player already fills the screen, so back leaves it rather than quitting its full screen. */
    @Override
    public void onBackPressed() {
        Jzvd.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }
}
