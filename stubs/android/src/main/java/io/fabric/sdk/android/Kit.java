// Stand-in for the unserved Crashlytics/Fabric SDK: only the members the app calls.
package io.fabric.sdk.android;

/**
 * A Fabric kit.
 */
public abstract class Kit {
}
