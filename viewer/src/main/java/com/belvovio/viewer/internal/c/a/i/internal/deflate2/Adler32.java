/*
 * Computes Adler-32 checksums: s1 sums the bytes and s2 sums the successive values of s1, both
 * kept modulo 65521, and the result packs s2 into the high 16 bits and s1 into the low 16. update
 * continues from a previous value, so data can be fed in pieces starting from INITIAL.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

final class Adler32 {
    private static final int NMAX = 5552;
    private static final long MODULUS = 65521L;
    public static final long INITIAL = 1L;

    public static long update(long checksum, byte[] buffer, int index, int length) {
        if (buffer == null) {
            // A null buffer yields the starting value 1 instead of continuing from checksum.
            return INITIAL;
        }
        long s1;
        long s2;
        s1 = checksum & 0xFFFFL;
        s2 = checksum >> 16 & 0xFFFFL;
        while (length > 0) {
            // NMAX bytes can be summed before the sums must be reduced modulo MODULUS
            int k = (length < NMAX) ? length : NMAX;
            length -= k;
            // Each pass handles 16 bytes, with every addition placed in the loop's update part and
            // an empty body.
            for (; k >= 16; k -= 16, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1, s1 += (buffer[index++] & 0xFF), s2 += s1) {
            }
            // Adds the last 1 to 15 bytes of the block one at a time.
            if (k != 0) {
                do {
                    s1 += (buffer[index++] & 0xFF);
                    s2 += s1;
                } while (--k != 0);
            }
            s1 %= MODULUS;
            s2 %= MODULUS;
        }
        // Example: checksum 1 and the single byte 1 give s1 2 and s2 2, so the result is
        // 0x00020002.
        return (s2 << 16 | s1) & 0xFFFFFFFFL;
    }
}
