/*
 * Stand-in for AMap's 2D map view (its tiles need a server that can't be had here): a plain
 * FrameLayout that shows the info window of the map's marker as text, and takes the lifecycle
 * calls an Activity forwards to it.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

    private static final String STATE_INFO = "com.amap.api.maps2d.MapView.info";

    private final TextView infoWindow;
    private final AMap map;
    private boolean resumed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        infoWindow = new TextView(context);
        infoWindow.setGravity(Gravity.CENTER);
        addView(infoWindow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new AMap(infoWindow);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            infoWindow.setText(savedInstanceState.getCharSequence(STATE_INFO));
        }
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putCharSequence(STATE_INFO, infoWindow.getText());
    }

    public void onDestroy() {
        map.clear();
    }

    public AMap getMap() {
        return map;
    }
}
