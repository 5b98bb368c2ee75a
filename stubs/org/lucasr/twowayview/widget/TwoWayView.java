// Stand-in for the TwoWayView library (not served by any registry here): a RecyclerView that lays
// its items out in one horizontal row.
package org.lucasr.twowayview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class TwoWayView extends RecyclerView {
    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
