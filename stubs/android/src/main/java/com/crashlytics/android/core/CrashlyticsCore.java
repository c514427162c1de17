// Stand-in for the unserved Crashlytics/Fabric SDK: only the members the app calls.
package com.crashlytics.android.core;

import android.util.Log;

/**
 * Core of the crash reporting kit. Messages go to android.util.Log.
 */
public class CrashlyticsCore {

    public void log(int priority, String tag, String msg) {
        Log.println(priority, String.valueOf(tag), String.valueOf(msg));
    }
}
