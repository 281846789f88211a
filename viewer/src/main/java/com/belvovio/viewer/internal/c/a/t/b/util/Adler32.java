/*
 * Computes the Adler-32 checksum: s1 is 1 plus the sum of all bytes and s2 is the sum of each
 * running s1, both mod 65521, packed as s2 << 16 | s1. update continues from a previous value, so
 * feeding data in pieces gives the same result as one call. ZlibInflater starts from INITIAL_VALUE
 * and compares the result with a stream trailer.
 */
package com.belvovio.viewer.internal.c.a.t.b.util;

public class Adler32 {
    public static final long INITIAL_VALUE = 1;

    public static long update(long adler, byte[] source, int offset, int count)
    {
        // A null array returns INITIAL_VALUE whatever adler was passed in.
        if (source == null)
            return INITIAL_VALUE;

        // sums are reduced modulo 65521 once per big block; inner loop is unrolled by 16
        int bigBlockSize = 5552;
        int blockSize = 16;

        // Unpacks the running value: the low 16 bits are s1 and the next 16 bits are s2.
        long s1 = adler & 0xFFFF & 0xFFFFFFFF & 0xFFFFFFFF;
        long s2 = (adler >> 16) & 0xFFFF & 0xFFFFFFFF & 0xFFFFFFFF;

        while (count > 0)
        {
            // Each pass takes at most 5552 bytes before reducing, the well-known bound under which
            // s2 cannot pass 32 bits when starting from reduced sums.
            int n = count < bigBlockSize ? count : bigBlockSize;
            count -= n;

            while (n >= blockSize)
            {
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);

                n -= blockSize;
            }

            // The 0 to 15 bytes left after the unrolled loop are summed one at a time.
            if (n != 0)
            {
                do
                {
                    s1 = (s1 & 0xFFFFFFFF) + (source[offset++] & 0xFF);
                    s2 = (s2 & 0xFFFFFFFF) + (s1 & 0xFFFFFFFF);
                }
                while (--n != 0);
            }

            // Reducing both sums after every pass keeps them below 65521 going into the next pass.
            s1 = (s1 & 0xFFFFFFFF) % 65521L & 0xFFFFFFFF;
            s2 = (s2 & 0xFFFFFFFF) % 65521L & 0xFFFFFFFF;
        }

        // Example: update(1, {97}, 0, 1) gives s1 = 98 and s2 = 98, so the result is 98 << 16 | 98
        // = 0x00620062; a count of 0 just repacks the low 32 bits of adler.
        return ((s2 & 0xFFFFFFFF) << 16) | s1 & 0xFFFFFFFF & 0xFFFFFFFF;
    }
}
