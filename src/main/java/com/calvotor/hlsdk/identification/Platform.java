package com.calvotor.hlsdk.identification;

/**
 * The store platforms a game can be registered for.
 */
public class Platform {
    //------------------------------------------------------------------------------
    public enum Type {
        GOOGLE
    }


    //------------------------------------------------------------------------------
    public static String getShortCode(Type platform) {
        // The code sent in the "platform" field of every upload.
        switch (platform) {
            // A null platform throws NullPointerException at this switch; a new type without a
            // case here maps to null.
            case GOOGLE:
                return "gp";
            default:
                return null;
        }
    }
}
