// Plain stand-in for the crash-reporting service (com.crashlytics.android), a service this build
// does not rebuild: what it would report goes to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
