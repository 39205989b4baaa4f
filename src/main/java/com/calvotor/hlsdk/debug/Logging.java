package com.calvotor.hlsdk.debug;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Log channels for the subsystems. Each channel writes to android.util.Log under its own name and,
 * when asked at creation, to a file of the same name in the application's files directory.
 */
public class Logging {
    //------------------------------------------------------------------------------
    public enum Level {
        DEBUG, WARNING, ERROR
    }

    //------------------------------------------------------------------------------
    public static class DebugChannel {
        private final String mName;
        private final boolean mEnabled;
        /**
         * Null unless the channel was created with its file option.
         */
        private final File mFile;

        private DebugChannel(String name, boolean enabled, File file) {
            mName = name;
            mEnabled = enabled;
            mFile = file;
        }
    }


    //------------------------------------------------------------------------------
    public static DebugChannel createLogChannel(Context context, String name, boolean enabled, boolean logToFile) {
        File file = (logToFile && context != null) ? new File(context.getFilesDir(), name + ".log") : null;
        return new DebugChannel(name, enabled, file);
    }


    //------------------------------------------------------------------------------
    public static void closeLogChannel(Context context, DebugChannel channel, boolean deleteFile) {
        // Only the file has anything to release; it is kept unless deleteFile is set.
        if (channel != null && channel.mFile != null && deleteFile) {
            channel.mFile.delete();
        }
    }


    //------------------------------------------------------------------------------
    public static void log(DebugChannel channel, Level level, String format, Object... args) {
        if (channel == null || !channel.mEnabled) {
            return;
        }

        // Messages passed straight from exceptions may be null or hold a stray '%', so they are
        // logged as they are when they cannot be formatted.
        String message;
        try {
            message = (args.length == 0 || format == null) ? String.valueOf(format) : String.format(Locale.UK, format, args);
        } catch (IllegalFormatException e) {
            message = format;
        }

        switch (level) {
            case ERROR:
                Log.e(channel.mName, message);
                break;
            case WARNING:
                Log.w(channel.mName, message);
                break;
            default:
                Log.d(channel.mName, message);
                break;
        }

        if (channel.mFile != null) {
            synchronized (channel) {
                try (FileWriter writer = new FileWriter(channel.mFile, true)) {
                    writer.write(level.name() + ": " + message + "\n");
                } catch (IOException e) {
                    Log.e(channel.mName, "Unable to write to the log file " + channel.mFile);
                }
            }
        }
    }
}
