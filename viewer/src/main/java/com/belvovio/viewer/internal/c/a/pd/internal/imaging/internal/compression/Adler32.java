/*
 * Computes and updates an Adler-32 checksum. s1 is one plus the sum of the bytes and s2 is the sum
 * of every running s1, both taken modulo 65521. The result packs s2 into the high 16 bits and s1
 * into the low 16 bits. A null buffer returns the initial value 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

final class Adler32 {
    public static final long INITIAL = 1L;
    private static final long MODULUS = 65521L;
    /**
     * Bytes summed between modulo reductions; the usual Adler-32 bound under which 32-bit sums
     * cannot overflow.
     */
    private static final int NMAX = 5552;

    public static long update(long checksum, byte[] buf, int index, int len) {
        if (buf == null) return INITIAL;

        // The incoming checksum splits into s1 (low 16 bits) and s2 (high 16 bits); e.g. INITIAL
        // gives s1 = 1 and s2 = 0.
        long s1 = checksum & 0xffff;
        long s2 = checksum >> 16 & 0xffff;

        while (len > 0) {
            int k = len < NMAX ? len : NMAX;
            len -= k;
            // Unrolled by 16; each step adds one byte to s1 and then adds the new s1 to s2.
            for (; k >= 16; k -= 16) {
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
            }

            // Handles the remaining fewer than 16 bytes of the block.
            if (k != 0) {
                do {
                    s1 += buf[index++] & 0xff;
                    s2 += s1;
                } while (--k != 0);
            }

            // Example: one byte 0x61 from INITIAL gives s1 = 0x62 and s2 = 0x62, so the result is
            // 0x00620062.
            s1 %= MODULUS;
            s2 %= MODULUS;
        }

        return ((s2 << 16) | s1) & 0xffffffffL;
    }
}
