/*
 * Updates an Adler-32 checksum over a byte range. The incoming value splits into s1 (the low 16
 * bits) and s2 (the high 16 bits); each byte is added to s1 and each new s1 to s2, and both sums
 * are reduced modulo 65521 after every chunk. A null buffer returns 1, the starting value of a
 * fresh checksum.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

final class Adler32
{
    public static long update(long adler, byte[] buf, int index, int len)
    {
        if (buf == null)
        {
            return 1l;
        }

        long s1 = adler & 0xffff;
        long s2 = ((adler >> 16) & 0xffff);
        int k;

        while (len > 0)
        {
            // At most 5552 bytes are summed between reductions, which keeps both sums within 32
            // bits.
            k = len < 5552 ? len : 5552;
            len -= k;

            // The loop is unrolled by 16; the last fewer than 16 bytes of a chunk go through the
            // loop below.
            while (k >= 16)
            {
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                s1 += (buf[index++] & 0xff);
                s2 += s1;
                k -= 16;
            }

            if (k != 0)
            {
                do
                {
                    s1 += (buf[index++] & 0xff);
                    s2 += s1;
                }
                while (--k != 0);
            }

            s1 %= 65521;
            s2 %= 65521;
        }

        // s2 forms the high half and s1 the low half. For example, update(1, {97}) gives s1 = 98
        // and s2 = 98, so the result is 0x00620062.
        return ((s2 << 16) | s1) & 0xffffffffL;
    }
}
