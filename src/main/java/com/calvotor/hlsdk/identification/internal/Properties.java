/*
 * Static holder for the registration data: Registration.set writes it, and the rest of the SDK
 * reads it through the getters. A null context means the game has not registered, and
 * Session.start refuses to run in that case. Custom key data is not stored here; it is read from
 * the events Keys class.
 */
package com.calvotor.hlsdk.identification.internal;

import android.content.Context;

import com.calvotor.hlsdk.events.Keys;
import com.calvotor.hlsdk.identification.Platform;

import java.util.Map;

/**
 * What the game registered with: its context, game identifier and platform.
 */
public class Properties {
    //------------------------------------------------------------------------------
    private static volatile Context sContext = null;
    /**
     * Null until registered, like the context.
     */
    private static volatile String sGameId = null;
    private static volatile Platform.Type sPlatform = null;


    //------------------------------------------------------------------------------
    public static void set(Context context, String gameId, Platform.Type platform) {
        // Each call overwrites all three values, so registering again replaces the earlier game id
        // and platform.
        sContext = context;
        sGameId = gameId;
        sPlatform = platform;
    }


    //------------------------------------------------------------------------------
    public static Context context() {
        // Null until the game has registered.
        return sContext;
    }


    //------------------------------------------------------------------------------
    public static String gameId() {
        return sGameId;
    }


    //------------------------------------------------------------------------------
    public static Platform.Type platform() {
        return sPlatform;
    }


    //------------------------------------------------------------------------------
    public static Map<String, String> customKeyData() {
        // The pairs given to Registration.registerKeyPair.
        return Keys.customEventData();
    }
}
