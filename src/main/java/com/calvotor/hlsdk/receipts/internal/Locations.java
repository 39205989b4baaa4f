package com.calvotor.hlsdk.receipts.internal;

/**
 * The receipt server's address: the "server.receipts" system property, or with the DEVELOPMENT
 * behaviour flag (0x2) "server.receipts.development". An unset property gives an empty address, which
 * no request can reach, so requests stay unverified.
 */
public class Locations {
    //------------------------------------------------------------------------------
    public static String location(int behaviourFlags) {
        final String property = ((behaviourFlags & 0x2) != 0) ? "server.receipts.development" : "server.receipts";
        return System.getProperty(property, "");
    }
}
