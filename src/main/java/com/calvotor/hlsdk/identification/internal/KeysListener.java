/*
 * Holds the last registered key identifiers as one immutable Components object in a volatile
 * static. Each registration replaces the whole object, so a reader always sees an identifier and
 * tracking flag that were registered together.
 */
package com.calvotor.hlsdk.identification.internal;

/**
 * Keeps the key identifiers last registered through identification.Keys.
 */
public class KeysListener {
    //------------------------------------------------------------------------------
    public static class Components {
        public final String KeyIdentifier;
        public final boolean TrackingLimited;

        Components(String keyIdentifier, boolean trackingLimited) {
            KeyIdentifier = keyIdentifier;
            TrackingLimited = trackingLimited;
        }
    }

    //------------------------------------------------------------------------------
    private static volatile Components sCurrentKeys = null;


    //------------------------------------------------------------------------------
    public static void keysRegistered(String keyIdentifier, boolean trackingLimited) {
        // The old object is not changed, so a caller that already holds it keeps the earlier
        // values.
        sCurrentKeys = new Components(keyIdentifier, trackingLimited);
    }


    //------------------------------------------------------------------------------
    public static Components currentKeys() {
        // Null until the game has registered its identifiers.
        return sCurrentKeys;
    }
}
