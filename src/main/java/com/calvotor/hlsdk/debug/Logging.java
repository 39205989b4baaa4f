package com.calvotor.hlsdk.debug;

import android.content.Context;
import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Log channels for the subsystems. Each channel writes to android.util.Log under its own name; no
 * caller of this build asks for a log file, so none is written.
 */
public class Logging {
    //------------------------------------------------------------------------------
    public enum Level {
        DEBUG, WARNING, ERROR
    }

    //------------------------------------------------------------------------------
    public static class DebugChannel {
        private final String mName;
        /**
         * A disabled channel drops every message.
         */
        private final boolean mEnabled;

        private DebugChannel(String name, boolean enabled) {
            mName = name;
            mEnabled = enabled;
        }
    }


    //------------------------------------------------------------------------------
    public static DebugChannel createLogChannel(Context context, String name, boolean enabled, boolean logToFile) {
        return new DebugChannel(name, enabled);
    }


    //------------------------------------------------------------------------------
    public static void closeLogChannel(Context context, DebugChannel channel, boolean deleteFile) {
        // A channel holds nothing to release.
    }


    //------------------------------------------------------------------------------
    public static void log(DebugChannel channel, Level level, String format, Object... args) {
        // A null channel is allowed and logs nothing, so callers need no check.
        if (channel == null || !channel.mEnabled) {
            return;
        }

        // Messages passed straight from exceptions may be null or hold a stray '%', so they are
        // logged as they are when they cannot be formatted.
        String message;
        try {
            // Without arguments the text is logged as it is, so a '%' in it needs no escaping; a
            // null format logs as "null". Locale.UK keeps the number format independent of the
            // device locale.
            message = (args.length == 0 || format == null) ? String.valueOf(format) : String.format(Locale.UK, format, args);
        } catch (IllegalFormatException e) {
            // A bad format falls back to the raw format string, without the arguments.
            message = format;
        }

        switch (level) {
            case ERROR:
                Log.e(channel.mName, message);
                break;
            case WARNING:
                Log.w(channel.mName, message);
                break;
            // DEBUG goes to Log.d.
            default:
                Log.d(channel.mName, message);
                break;
        }
    }
}
