/*
 * Works like the other font view: each of the four constructors calls applyFont after the
 * superclass has finished, so the normal_sans.ttf typeface overrides any font set by XML
 * attributes or a style.
 */
package com.zalmefen.fbvideodownloader.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class AftaSansTextView extends TextView {
    public AftaSansTextView(Context context) {
        super(context);
        applyFont();
    }

    public AftaSansTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public AftaSansTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    public AftaSansTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont();
    }

    /**
     * A new Typeface object is created for every view, since nothing caches it.
     */
    void applyFont(){
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "normal_sans.ttf");
        this.setTypeface(tf);
    }
}
