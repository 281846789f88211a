/*
 * Wraps a SecureRandom chosen at construction, hands out non-negative ints built from four random
 * bytes and fills caller-supplied arrays.
 */
package com.belvovio.viewer.internal.util;

import java.security.SecureRandom;

/**
 * Random value generator backed by {@link SecureRandom}.
 */
public class RandomGenerator {

    private SecureRandom random;
    private byte[] buffer;

    /**
     * When CacheAwareAllocator.mode is 2, the "DEFAULT" algorithm is requested from its provider;
     * any other mode uses the platform default SecureRandom, and a failure is only logged.
     */
    public RandomGenerator() {
        buffer = new byte[4];
        try {
            if (CacheAwareAllocator.mode == 2)
                random = SecureRandom.getInstance("DEFAULT", CacheAwareAllocator.provider);
            else if (CacheAwareAllocator.mode == 1)
                random = new SecureRandom();
            else
                random = new SecureRandom();
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }

    public int nextInt() {
        // The long carries only the low 32 bits from four bytes; the mask clears the sign bit, so
        // results run from 0 to Integer.MAX_VALUE.
        return ((int) this.nextLong()) & Integer.MAX_VALUE;
    }

    public void nextBytes(byte[] buffer) {
        if (buffer == null)
            throw new IllegalArgumentException("buffer");
        random.nextBytes(buffer);
    }

    private long nextLong() {
        random.nextBytes(buffer);
        return bytesToLong(this.buffer, 0, this.buffer.length);
    }

    /**
     * Little-endian: the byte at the highest index becomes the most significant, so the bytes
     * 0x01, 0x02, 0, 0 give 0x0201 = 513.
     */
    private static long bytesToLong(byte[] bytes, int start, int length) {
        long res = 0;
        for (int i = start + length - 1; i >= start; i--) {
            res = (res << 8) | (((long) bytes[i]) & 0xFFL);
        }
        return res;
    }

}
