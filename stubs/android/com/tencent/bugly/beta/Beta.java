/*
 * Stand-in for Tencent Bugly's upgrade service (not served, and it asks a server that can't be
 * had here): keeps the application context and logs that no upgrade is looked for.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.util.Log;

public class Beta {

    private static final String TAG = "Beta";

    private static Context applicationContext;

    public static void init(Context context, boolean debug) {
        applicationContext = context.getApplicationContext();
        Log.i(TAG, "no upgrade server to ask for a newer " + applicationContext.getPackageName()
                + (debug ? " (debug)" : ""));
    }
}
