package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for Firebase crash reporting, which needs Google's servers: it writes to logcat only.
 */
public class FirebaseCrash {

    public static void logcat(int level, String tag, String message) {
        Log.println(level, tag, String.valueOf(message));
    }
}
