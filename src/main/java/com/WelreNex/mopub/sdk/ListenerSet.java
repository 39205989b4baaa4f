package com.WelreNex.mopub.sdk;

import java.util.LinkedHashSet;

/**
 * An adapter's listeners, in the order they were added.
 */
public final class ListenerSet extends LinkedHashSet<Object> {
}
