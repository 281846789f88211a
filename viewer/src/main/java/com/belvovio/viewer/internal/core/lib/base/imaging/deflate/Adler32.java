/*
 * Updates an Adler-32 checksum over length bytes of buffer starting at offset and returns the new
 * value; pass 1 to start a fresh checksum. s1 is the running byte sum and s2 is the sum of the s1
 * values, both kept modulo 65521.
 */
package com.belvovio.viewer.internal.core.lib.base.imaging.deflate;

public class Adler32 {
    public static long update(long adler, byte[] buffer, int offset, int length) {
        if (buffer == null) {
            // A null buffer returns the initial value 1 regardless of adler.
            return 1L;
        } else {
            // The low 16 bits of adler hold s1 and the next 16 bits hold s2, matching how they are
            // packed on return.
            long s1 = adler & 65535L;
            long s2 = adler >> 16 & 65535L;

            while (length > 0) {
                // 5552 bytes is the largest block whose sums cannot overflow 32 bits
                int blockLength = length < 5552 ? length : 5552;
                length -= blockLength;

                for (; blockLength >= 16; blockLength -= 16) {
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                    s1 += (long) (buffer[offset++] & 255);
                    s2 += s1;
                }

                if (blockLength != 0) {
                    do {
                        s1 += (long) (buffer[offset++] & 255);
                        s2 += s1;
                    } while (--blockLength != 0);
                }

                s1 %= 65521L;
                s2 %= 65521L;
            }

            // For the single byte 97 from adler 1, s1 = 98 and s2 = 98, giving 0x00620062; with
            // length 0 the input comes back masked to its two 16-bit halves.
            return s2 << 16 | s1;
        }
    }
}
