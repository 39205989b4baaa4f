/*
 * Gzips a byte array in memory and returns the compressed bytes, or null after logging the cause
 * and setting the EXCEPTION error when the write or close fails.
 */
package com.calvotor.hlsdk.utilities;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

//------------------------------------------------------------------------------
public class Compression {
    //------------------------------------------------------------------------------
    public static byte[] compressDataAsGzip(byte[] data, Logging.DebugChannel debugChannel) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream at the end of this block writes its trailer into the buffer, so
        // the bytes are only complete once the block has finished.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data);
        } catch (IOException e) {
            Logging.log(debugChannel, Logging.Level.ERROR, "Unable to compress data %s", e.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        }
        return bytes.toByteArray();
    }
}
