/*
 * Computes the Adler-32 checksum of a byte range, continuing from a previous value. Two running
 * sums are kept and reduced modulo 65521 after each chunk.
 */
package com.belvovio.viewer.internal.compression.lzw;

final class Adler32 {
    /**
     * The previous value is split into s1 (low 16 bits) and s2 (high 16 bits). The update is then
     * recombined.
     */
    public static long update(long adler, byte[] buffer, int position, int length) {
        if (buffer == null) {
            // A null buffer returns 1, the starting Adler value, ignoring the value passed in.
            return 1L;
        } else {
            long s1 = adler & 0xFFFF;
            long s2 = adler >> 16 & 0xFFFF;

            // sums are reduced modulo 65521 after blocks of at most 5552 bytes
            while (length > 0) {
                // With both sums below 65521 at chunk start, 5552 bytes of 255 still keep s2 below
                // 2^32. Reducing after each chunk holds that bound.
                int k = length < 5552 ? length : 5552;
                length -= k;

                // Unrolled by 16. The loop leaves fewer than 16 bytes for the do-while that
                // follows.
                while (k >= 16) {
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    s1 += (long)(buffer[position++] & 255);
                    s2 += s1;
                    k -= 16;
                }

                if (k != 0) {
                    do {
                        s1 += (long)(buffer[position++] & 255);
                        s2 += s1;
                    } while (--k != 0);
                }

                s1 %= 65521L;
                s2 %= 65521L;
            }

            // Example: update(1, {'a'}) gives s1 = 1+97 = 98 and s2 = 98, so the result is
            // 0x00620062.
            return (s2 << 16 | s1) & 4294967295L;
        }
    }

}
