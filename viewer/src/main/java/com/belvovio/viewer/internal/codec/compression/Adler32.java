/*
 * Computes the Adler-32 checksum incrementally: update takes a running value and a byte range and
 * returns the new value, so a checksum over several buffers is built by feeding each result into
 * the next call. The 0xffffffffL masks keep every intermediate in the unsigned 32-bit range.
 */
package com.belvovio.viewer.internal.codec.compression;

public class Adler32 {
    public static long update(long adler, byte[] b, int off, int len) {
        if (b == null) {
            // A null buffer returns 1, the Adler-32 start value, whatever adler was.
            return 1L;
        }
        // s1 is the low 16 bits of the running value and s2 the high 16 bits.
        long s1 = 0xffffffffL & adler & 0xffff & 0xffffffffL & 0xffffffffL;
        long s2 = 0xffffffffL & (adler & 0xffffffffL) >> 16 & 0xffff & 0xffffffffL & 0xffffffffL;
        while (len > 0) {
            // NMAX bytes can be summed before the modulo is needed
            int k = len < NMAX ? len : NMAX;
            len -= k;
            // Sixteen bytes per pass; each byte is added to s1 and the new s1 is added to s2.
            while (k >= 16) {
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;

                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;

                k -= 16;
            }
            // Handles the fewer than 16 bytes left in the chunk; len 20 gives one 16-byte pass and
            // four bytes here.
            if (k != 0) {
                do {
                    s1 = (0xffffffffL & s1) + (b[off++] & 0xff) & 0xffffffffL;
                    s2 = (0xffffffffL & s2) + (0xffffffffL & s1) & 0xffffffffL;
                }
                while (--k != 0);
            }
            // Reducing once per chunk keeps both sums below BASE before the next chunk starts.
            s1 = (0xffffffffL & s1) % BASE & 0xffffffffL;
            s2 = (0xffffffffL & s2) % BASE & 0xffffffffL;
        }
        // s2 goes in the high half: starting from 1 and adding byte 97 gives s1 = 98 and s2 = 98,
        // so the result is 0x00620062. With len 0 the input value comes back unchanged within 32
        // bits.
        return (0xffffffffL & s2 << 16 | s1) & 0xffffffffL & 0xffffffffL;
    }

    /**
     * 65521 is the largest prime below 65536.
     */
    private static final int BASE = 65521;
    /**
     * 5552 is the largest n for which 255n(n+1)/2 + (n+1)(BASE-1) still fits in 32 unsigned bits.
     */
    private static final int NMAX = 5552;
}
