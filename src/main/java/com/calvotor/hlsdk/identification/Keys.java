package com.calvotor.hlsdk.identification;

import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.internal.KeysListener;

/**
 * Supplies the device's key identifiers. The game subclasses it and, from generateKeyIdentifiers,
 * passes its advertising identifier and the user's limit-tracking choice to registerIdentifiers.
 */
public abstract class Keys {
    //------------------------------------------------------------------------------
    public abstract void generateKeyIdentifiers();


    //------------------------------------------------------------------------------
    public void registerIdentifiers(String keyIdentifier, boolean trackingLimited) {
        // A null or empty identifier sets INVALID_PARAMETERS and keeps any identifiers registered
        // before.
        if (keyIdentifier == null || keyIdentifier.length() == 0) {
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return;
        }
        // Replaces any earlier registration.
        KeysListener.keysRegistered(keyIdentifier, trackingLimited);
    }
}
