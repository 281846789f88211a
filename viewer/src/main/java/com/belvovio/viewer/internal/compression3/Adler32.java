package com.belvovio.viewer.internal.compression3;

final class Adler32
{

    /* largest prime smaller than 65536 */
    private static final int BASE = 65521;
    /* NMAX is the largest n such that 255n(n+1)/2 + (n+1)(BASE-1) <= 2^32-1 */
    private static final int NMAX = 5552;

    /// <summary>
    ///     Returns the Adler32 data checksum computed updating the given value with the given buffer.
    /// </summary>
    /// <param name="adler">Previous checksum</param>
    /// <param name="buf">Data buffer</param>
    /// <param name="offset">Start offset</param>
    /// <param name="count">Count of bytes to include into checksum</param>
    public static long updateAdler32(long adler, byte[] buf, int offset, int count)
    {
        // A null buffer returns 1, the starting Adler-32 value, and ignores the previous checksum.
        if (buf == null)
        {
            return 1L;
        }

        // The low 16 bits hold the running byte sum s1 and the high 16 bits hold s2, the sum of
        // the s1 values.
        long s1 = (adler) & 0xffffL;
        long s2 = (adler >> 16) & 0xffffL;

        while (count > 0)
        {
            // Chunks of at most NMAX bytes keep both sums below 2^32 between reductions, so the
            // modulo runs once per chunk.
            int n = NMAX < count ? NMAX : count; /* avoid modulo overhead */
            count -= n;

            // Sixteen bytes per pass; the do-while below handles the remaining 0 to 15 bytes.
            while (n >= 16)
            {
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                s1 += (buf[offset++] & 0xff); s2 += s1;
                n -= 16;
            }

            if (n != 0)
            {
                do
                {
                    s1 += (buf[offset++] & 0xff); s2 += s1;
                }
                while (--n != 0);
            }

            s1 %= BASE;
            s2 %= BASE;
        }

        // Repacks the two sums. For example, count 0 with adler 1 returns 1 unchanged.
        return (s2 << 16) | s1;
    }
}
