/*
 * Stand-in for Tencent Bugly's crash report (not served, and it reports to a server that can't be
 * had here): a caught exception goes to the device log.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void postCatchedException(Throwable thrown) {
        Log.e(TAG, "caught exception", thrown);
    }
}
