package com.zalmefen.fbvideodownloader.Utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.zalmefen.fbvideodownloader.R;

public class JzvdStdCustom extends JzvdStd {
    public JzvdStdCustom(Context context) {
        super(context);
    }

    public JzvdStdCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        // the title is only shown in fullscreen
        if (currentScreen != 2) titleTextView.setText("");
        fullscreenButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (currentState == 6) {
                    return;
                }
                if (currentScreen == 2) {
                    //quitFullscreenOrTinyWindow
                    Jzvd.backPress();
                } else {
                    Log.d("JZVD", "toFullscreenActivity [" + this.hashCode() + "] ");
                    onEvent(7);
                    startWindowFullscreen();
                }
            }
        });

        customize();
    }

    void customize(){
        bottomProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
    }
}
