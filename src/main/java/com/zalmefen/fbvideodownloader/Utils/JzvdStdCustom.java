/*
 * Customises the JZVD standard player. After each setUp it blanks the title outside fullscreen,
 * replaces the fullscreen button's handler, and tints both progress bars with the app's primary
 * colour.
 */
package com.zalmefen.fbvideodownloader.Utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.jzvd.JZUserAction;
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
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) titleTextView.setText("");
        // Replaces the handler installed by super.setUp, so it must be set after that call. Taps
        // after playback completes do nothing, a tap in fullscreen goes back, and a tap in any
        // other screen mode enters fullscreen.
        fullscreenButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                    return;
                }
                if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                    //quitFullscreenOrTinyWindow
                    Jzvd.backPress();
                } else {
                    Log.d("JZVD", "toFullscreenActivity [" + this.hashCode() + "] ");
                    onEvent(JZUserAction.ON_ENTER_FULLSCREEN);
                    startWindowFullscreen();
                }
            }
        });

        customize();
    }

    void customize(){
        // SRC_IN keeps the bar's shape and replaces its colour with colorPrimary.
        bottomProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
    }
}
