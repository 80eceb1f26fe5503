package com.xiaomi.mgp.sdk.migamesdk.util;

import java.security.SecureRandom;

/**
 * Timestamps and nonces for server requests.
 */
public class StampUtils {
    private static final SecureRandom random = new SecureRandom();

    public static long timestamp() {
        return System.currentTimeMillis();
    }

    /**
     * A nonce tied to the request path: the path's hash followed by 64 random bits, in hex.
     */
    public static String randstamp(String url) {
        return Integer.toHexString(String.valueOf(url).hashCode()) + Long.toHexString(random.nextLong());
    }
}
