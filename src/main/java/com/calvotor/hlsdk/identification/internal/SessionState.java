/*
 * Tracks the current session with static fields, and the session identifier is the marker of being
 * in one. begin reads the stored version and play time, sets the first-session and updated flags,
 * then saves the current version. finish saves the total play time and clears the identifier. Both
 * need Properties.context() to be set. For example, with 600 s stored and a session begun 90 s
 * ago, totalPlayTime is 690, and that is what finish stores.
 */
package com.calvotor.hlsdk.identification.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.util.UUID;

/**
 * The state of the current play session. The game version seen last and the play time of earlier
 * sessions are kept in the application's preferences, so a first session and the first session
 * after an update can be told apart. Times are seconds; the start time is elapsedRealtime in ms.
 */
public class SessionState {
    //------------------------------------------------------------------------------
    private static final String PREFERENCES = "hlsdk.session";
    /**
     * Preference keys for the last seen version name and the accumulated play time in seconds.
     */
    private static final String VERSION = "version";
    private static final String PLAY_TIME = "playtime";

    //------------------------------------------------------------------------------
    private static volatile String sIdentifier = null;
    /**
     * Set by begin; the later fields also keep their values after finish.
     */
    private static long sStartTime = 0;
    private static long sEarlierPlayTime = 0;
    private static boolean sInitialSession = false;
    private static boolean sUpdatedSession = false;


    //------------------------------------------------------------------------------
    private static SharedPreferences preferences() {
        // Dereferences the registered context, so it needs registration first.
        return Properties.context().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }


    //------------------------------------------------------------------------------
    private static String versionName() {
        Context context = Properties.context();
        try {
            // A null version name becomes an empty string, and the lookup failing gives one too.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return (version != null) ? version : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }


    //------------------------------------------------------------------------------
    public static void begin() {
        SharedPreferences preferences = preferences();
        String version = versionName();
        // The session counts as a first session when no version was ever stored on this install.
        sInitialSession = !preferences.contains(VERSION);
        // For example, stored "1.2" and current "1.3" mark an update; a first session is never
        // also an updated one.
        sUpdatedSession = !sInitialSession && !version.equals(preferences.getString(VERSION, ""));
        // 0 when no play time has been saved.
        sEarlierPlayTime = preferences.getLong(PLAY_TIME, 0);
        sStartTime = SystemClock.elapsedRealtime();
        // The identifier is set last, after the fields it goes with.
        sIdentifier = UUID.randomUUID().toString();
        // apply writes the preference asynchronously.
        preferences.edit().putString(VERSION, version).apply();
    }


    //------------------------------------------------------------------------------
    public static void finish() {
        // Total play time must be read before the identifier is cleared, because sessionLength
        // returns 0 once it is null.
        preferences().edit().putLong(PLAY_TIME, totalPlayTime()).apply();
        sIdentifier = null;
    }


    //------------------------------------------------------------------------------
    public static String identifier() {
        // Null outside a session.
        return sIdentifier;
    }


    //------------------------------------------------------------------------------
    public static String identifier(String launchIdentifier) {
        // A caller's own identifier for data it sends on its own, valid only inside a session.
        return (sIdentifier != null) ? launchIdentifier : null;
    }


    //------------------------------------------------------------------------------
    public static long sessionStartTime() {
        // Milliseconds of elapsedRealtime, not wall-clock time.
        return sStartTime;
    }


    //------------------------------------------------------------------------------
    public static long sessionLength() {
        // Integer division to seconds, e.g. 95,400 ms gives 95; outside a session the result is 0.
        return (sIdentifier != null) ? (SystemClock.elapsedRealtime() - sStartTime) / 1000 : 0;
    }


    //------------------------------------------------------------------------------
    public static long totalPlayTime() {
        // Includes the current session.
        return sEarlierPlayTime + sessionLength();
    }


    //------------------------------------------------------------------------------
    public static boolean initialSession() {
        return sInitialSession;
    }


    //------------------------------------------------------------------------------
    public static boolean updatedSession() {
        return sUpdatedSession;
    }
}
