package com.calvotor.hlsdk.identification;

import com.calvotor.hlsdk.error.Error;
import com.calvotor.hlsdk.identification.internal.Properties;
import com.calvotor.hlsdk.identification.internal.SessionState;
import com.calvotor.hlsdk.metrics.Metrics;

/**
 * Starts and ends the game's play sessions. Metrics and receipts are only handled inside one.
 */
public class Session {
    //------------------------------------------------------------------------------
    public static boolean start() {
        // Registration.register must have run first.
        if (Properties.context() == null) {
            Error.setLastError(Error.Type.NOT_REGISTERED);
            return false;
        }
        // A second start without an end is refused, and the running session is kept.
        if (SessionState.identifier() != null) {
            Error.setLastError(Error.Type.ALREADY_INITIALISED);
            return false;
        }

        // The session identifier is set before Metrics.onSessionStart, so its work happens inside
        // the session.
        SessionState.begin();
        Metrics.onSessionStart();
        return true;
    }


    //------------------------------------------------------------------------------
    public static boolean end() {
        // Calling end without a session sets NOT_IN_SESSION.
        if (SessionState.identifier() == null) {
            Error.setLastError(Error.Type.NOT_IN_SESSION);
            return false;
        }

        // The session end event and the last batch go out while the session identifier is set.
        Metrics.onSessionEnd();
        SessionState.finish();
        return true;
    }
}
