package com.raltalia.mayi_saler_app.customview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

/**
 * Grid for the photo lists inside a scrolling page, as tall as all its rows.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * Inside a ScrollView the RecyclerView is measured with an unbounded height that still carries
     * the ScrollView's own height, and from Android 6 on the grid lays out only the rows that fit
     * in that height. Reading an unbounded height as 0, as RecyclerView does before Android 6,
     * makes it lay out and measure every row.
     */
    @Override
    public int getHeight() {
        return getHeightMode() == View.MeasureSpec.UNSPECIFIED ? 0 : super.getHeight();
    }
}
