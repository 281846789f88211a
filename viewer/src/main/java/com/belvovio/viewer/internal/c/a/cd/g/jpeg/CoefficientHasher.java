/*
 * Hashes a short array by XOR-ing in each value's low byte, then its high byte, and multiplying by
 * a fixed 64-bit constant after each, with overflow wrapping.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

public final class CoefficientHasher {
    public static long computeHash(short[] data) {
        long hash = -2078137563L;

        for (int i = 0; i < data.length; ++i) {
            hash ^= (long)(data[i] & 255);
            hash *= 1099511628211L;
            hash ^= (long)(data[i] >> 8 & 255);
            hash *= 1099511628211L;
        }

        return hash;
    }
}
