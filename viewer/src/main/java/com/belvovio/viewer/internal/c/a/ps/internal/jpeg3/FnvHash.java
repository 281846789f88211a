/*
 * Hashes a short array in FNV style, feeding each element as two bytes, low byte first; each byte
 * is XORed into the running value and followed by a multiply by the prime.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

public final class FnvHash {
    private FnvHash() {
    }

    public static long fnvHash(short[] data) {
        final long FNV_offset_basis = -2078137563L;
        long FNV_prime = 1099511628211L;

        long result = FNV_offset_basis;
        for (int i = 0; i < data.length; i++) {
            result ^= data[i] & 0xFF;
            result *= FNV_prime;
            // Masking after the shift keeps only the high byte, so sign extension of negative
            // shorts does not leak extra bits.
            result ^= (data[i] >> 8) & 0xFF;
            result *= FNV_prime;
        }
        return result;
    }
}
