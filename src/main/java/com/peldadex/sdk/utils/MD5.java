/*
 * Hashes bytes with MD5 and returns the 16-byte digest as 32 lower-case hex characters.
 */
package com.peldadex.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * Lower-case hex of the MD5 digest.
     */
    public static String getMD5(byte[] source) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(source)) {
                // Two digits per byte, high nibble first; the masks drop sign extension, so byte
                // -1 becomes "ff" rather than a negative digit.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }
}
