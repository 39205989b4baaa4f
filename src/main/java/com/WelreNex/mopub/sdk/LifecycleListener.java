package com.WelreNex.mopub.sdk;

/**
 * Marks an adapter as following the activity's lifecycle.
 */
public final class LifecycleListener {
}
