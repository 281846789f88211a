/*
 * Computes the Adler-32 checksum: s1 sums the bytes and s2 sums the running s1 values, both kept
 * modulo 65521, and the result packs s2 in the high 16 bits above s1. Input is taken in blocks of
 * at most 5552 bytes, each summed with a 16-way unrolled loop and a byte-at-a-time tail before
 * both sums are reduced.
 */
package com.belvovio.viewer.internal.archive;

/**
 * Adler-32 checksum calculation.
 */
final class Adler32Checksum {
    // Updates the running checksum with len bytes of buf starting at index.
    long update(long adler, byte[] buf, int index, int len) {
        // Splits the running value back into its two sums; a starting value of 1 gives s1 = 1 and
        // s2 = 0.
        long s1 = adler & 0xFFFF;
        long s2 = adler >> 16 & 0xFFFF;

        if (buf == null) {
            // A null buffer returns 1, the starting checksum value.
            return 1;
        }

        int k;

        while (len > 0) {
            // 5552 bytes is the most that can be summed before the sums must be reduced
            k = len < 5552 ? len : 5552;
            len -= k;
            while (k >= 16) {
                {
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                }
                k -= 16;
            }
            if (k != 0) {
                do {
                    s1 += (buf[index++] & 0xFF);
                    s2 += s1;
                } while (--k != 0);
            }
            s1 %= 65521;
            s2 %= 65521;
        }
        // E.g. starting from 1 with the single byte 97 gives s1 98 and s2 98, so the result is 98
        // << 16 | 98.
        return ((s2 << 16) | s1);
    }
}
