/*
 * Computes the Adler-32 checksum of a byte range, continuing from a running value so data can be
 * fed in chunks starting at InitializeValue. The value packs two sums modulo 65521: s1 (one plus
 * the byte sum) in the low 16 bits and s2 (the sum of every s1) in the high 16 bits.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

/**
 * Adler arithmetics.
 */
final class Adler {
    private static final long Base = 65521; /* largest prime smaller than 65536 */
    /**
     * Most bytes summed between modulo reductions while s1 and s2 still fit in 32 bits.
     */
    private static final int Nmax = 5552;

    public static final long InitializeValue = 1;

    /**
     * Updates adler value.
     * @param adler  Current adler value.
     * @param buf Buffer.
     * @param index Offset from which to start reading.
     * @param len   Number of bytes to read.
     * @return      adler value.
     */
    public static long adler32(long adler, byte[] buf, int index, int len) {
        // A null buffer yields 1, the initial value, ignoring the passed adler.
        if (buf == null) {
            return 1L & 0xffffffffL;
        }

        // Unpacks the running value into its two 16-bit sums.
        long s1 = adler & 0xffff;
        long s2 = (adler >> 16) & 0xffff;
        int k;

        while (len > 0) {
            k = len < Nmax ? len : Nmax;
            len -= k;
            // Sixteen bytes per pass; the same s1/s2 step, unrolled.
            while (k >= 16) {
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                s1 += buf[index++] & 0xff;
                s2 += s1;
                k -= 16;
            }
            // Fewer than 16 bytes remain in this chunk; adds them one at a time.
            if (k != 0) {
                do {
                    s1 += buf[index++] & 0xff;
                    s2 += s1;
                }
                while (--k != 0);
            }
            s1 %= Base;
            s2 %= Base;
        }
        // Example: one byte 97 from 1 gives s1 = 98, s2 = 98, result 0x00620062.
        return ((s2 << 16) & 0xffffffffL) | (s1 & 0xffffffffL);
    }
}
