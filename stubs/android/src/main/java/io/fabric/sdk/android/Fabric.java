// Stand-in for the unserved Crashlytics/Fabric SDK: only the members the app calls.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Starts the given kits. Here it only logs.
 */
public class Fabric {

    public static void with(Context context, Kit... kits) {
        Log.i("Fabric", "started with " + kits.length + " kit(s)");
    }
}
