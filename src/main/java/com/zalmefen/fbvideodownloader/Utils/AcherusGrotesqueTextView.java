/*
 * A TextView that replaces its typeface with the normal_sans.ttf font from the app's assets. Every
 * constructor applies the font at its end, so views inflated from XML and views made in code look
 * the same.
 */
package com.zalmefen.fbvideodownloader.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AcherusGrotesqueTextView extends TextView {
    public AcherusGrotesqueTextView(Context context) {
        super(context);
        applyFont();
    }

    public AcherusGrotesqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public AcherusGrotesqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public AcherusGrotesqueTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }

    /**
     * Loads the font afresh for each view instance; Typeface.createFromAsset throws if the asset
     * is missing.
     */
    void applyFont(){
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "normal_sans.ttf");
        this.setTypeface(tf);
    }
}
