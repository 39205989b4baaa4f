package com.calvotor.hlsdk.error;

/**
 * Holds the reason for the most recent failure reported by any subsystem (null until one is set).
 */
public class Error {
    //------------------------------------------------------------------------------
    public enum Type {
        INVALID_PARAMETERS,
        EXCEPTION,
        ALREADY_INITIALISED,
        NOT_REGISTERED,
        NOT_INITIALISED,
        NOT_IN_SESSION,
        NO_IDENTIFIERS,
        CORRUPT_DATA,
        DUPLICATE_DATA
    }

    //------------------------------------------------------------------------------
    private static volatile Type sLastError = null;


    //------------------------------------------------------------------------------
    public static void setLastError(Type error) {
        // Each failure overwrites the previous one; volatile makes the latest value visible to
        // every thread.
        sLastError = error;
    }
}
