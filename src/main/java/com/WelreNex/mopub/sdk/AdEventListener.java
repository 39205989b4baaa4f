package com.WelreNex.mopub.sdk;

/**
 * Marks an adapter as reporting its ad events from the start.
 */
public final class AdEventListener {
}
