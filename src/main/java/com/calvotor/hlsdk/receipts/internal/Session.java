package com.calvotor.hlsdk.receipts.internal;

/**
 * The receipts system's session, open from Receipts.init to Receipts.shutdown. Pending requests are
 * saved as they change, so closing it has nothing left to write or release.
 */
public class Session {
    //------------------------------------------------------------------------------
    public void close() {
    }
}
