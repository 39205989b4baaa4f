package com.calvotor.hlsdk.receipts.internal;

import com.calvotor.hlsdk.receipts.Receipts;

/**
 * The receipt server's address: the "server.receipts" system property, or with the DEVELOPMENT
 * behaviour flag (0x2) "server.receipts.development". An unset property gives an empty address, which
 * no request can reach, so requests stay unverified.
 */
public class Locations {
    //------------------------------------------------------------------------------
    public static String location(int behaviourFlags) {
        // Only the DEVELOPMENT bit is read. Other flags make no difference.
        final String property = ((behaviourFlags & Receipts.Behaviour.DEVELOPMENT) != 0) ? "server.receipts.development" : "server.receipts";
        // Read on every call, so a property changed at run time applies to the next request.
        return System.getProperty(property, "");
    }
}
