package com.calvotor.hlsdk.identification;

import android.app.Activity;

import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.internal.Properties;

/**
 * Registers the game with the SDK. This must be done before a session, metrics or receipts can be
 * used; registering again replaces what was registered before.
 */
public class Registration {
    //------------------------------------------------------------------------------
    public static boolean register(Activity activity, String gameId, Platform.Type platform, Keys keys) {
        // On bad input nothing is changed and the last error is INVALID_PARAMETERS.
        if (activity == null || gameId == null || gameId.length() == 0 || platform == null || keys == null) {
            Error.setLastError(Error.Type.INVALID_PARAMETERS);
            return false;
        }

        // The application context is kept, not the activity.
        Properties.set(activity.getApplicationContext(), gameId, platform);
        // The result does not depend on whether the game registers its identifiers here.
        keys.generateKeyIdentifiers();
        return true;
    }


    //------------------------------------------------------------------------------
    public static boolean registerKeyPair(String key, String value) {
        // The pair is sent with every upload; reserved keys and empty values are refused.
        return com.calvotor.hlsdk.events.Keys.setCustomEventData(key, value);
    }
}
