/*
 * Encrypts and decrypts byte arrays with AES, each call deriving the key from its key string
 * through keySpec. encodeAes prepends a fresh IV to the cipher text, and decodeAes splits that
 * layout apart again. For example, 5 bytes of data pad to one 16-byte block, giving 32 bytes of
 * output. Either method, on any exception, logs to the given channel, sets the last error to
 * EXCEPTION and returns null.
 */
package com.calvotor.hlsdk.encryption;

import com.calvotor.hlsdk.debug.Logging;
import com.calvotor.hlsdk.error.Error;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in CBC mode with PKCS#5 padding. The 256-bit key is the SHA-256 digest of the key string,
 * and the encoded form is a random 16-byte IV followed by the cipher text.
 */
public class Encryption {
    //------------------------------------------------------------------------------
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    /**
     * One shared generator supplies every IV.
     */
    private static final SecureRandom sRandom = new SecureRandom();


    //------------------------------------------------------------------------------
    private static SecretKeySpec keySpec(String key) throws Exception {
        // A key string of any length hashes to 32 bytes, so AES always runs with a 256-bit key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }


    //------------------------------------------------------------------------------
    public static byte[] encodeAes(byte[] data, String key, Logging.DebugChannel debugChannel) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new IV per call means the same data and key encrypt differently each time.
            sRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // copyOf keeps the IV and grows the array to its full length, and the cipher text is
            // copied in after it.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
            return result;
        } catch (Exception e) {
            Logging.log(debugChannel, Logging.Level.ERROR, "Unable to encrypt data %s", e.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        }
    }


    //------------------------------------------------------------------------------
    public static byte[] decodeAes(byte[] data, String key, Logging.DebugChannel debugChannel) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are read as the IV; input shorter than that throws and ends up as
            // null.
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), new IvParameterSpec(data, 0, IV_LENGTH));
            // A wrong key usually fails on padding, which is caught and returns null.
            return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        } catch (Exception e) {
            Logging.log(debugChannel, Logging.Level.ERROR, "Unable to decrypt data %s", e.getMessage());
            Error.setLastError(Error.Type.EXCEPTION);
            return null;
        }
    }
}
