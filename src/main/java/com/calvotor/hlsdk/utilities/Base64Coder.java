package com.calvotor.hlsdk.utilities;

/**
 * Base64 (RFC 4648, no line breaks) for data that is sent or stored as text.
 */
public class Base64Coder {
    //------------------------------------------------------------------------------
    public static char[] encode(byte[] in) {
        // Standard alphabet with "=" padding: 3 bytes give 4 characters, 4 bytes give 8.
        return java.util.Base64.getEncoder().encodeToString(in).toCharArray();
    }
}
