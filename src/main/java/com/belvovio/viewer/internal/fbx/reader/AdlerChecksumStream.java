/*
 * Passes bytes through to a wrapped sink and keeps running Adler-32 sums over every byte written
 * or read, so a caller can compare them with a stored checksum. reset seeds the two sums,
 * updateChecksum folds each buffer into them, and getChecksum packs both into one int.
 */
package com.belvovio.viewer.internal.fbx.reader;

import com.belvovio.viewer.internal.c.a.cd.core.zip.FilterStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class AdlerChecksumStream extends FilterStream
{
    /**
     * Adler-32 modulus, the largest prime below 65536.
     */
    private static final int MOD_ADLER = 65521;

    private long sum1;

    private long sum2;

    /**
     * Reduces both sums first, then puts sum2 in the high 16 bits and sum1 in the low 16: after
     * bytes 1 and 2, sum1 is 4 and sum2 is 6, giving 0x00060004.
     */
    public final int getChecksum()
    {
        sum1 %= MOD_ADLER;
        sum2 %= MOD_ADLER;
        return (int) (sum2 << 16 | sum1);
    }

    public AdlerChecksumStream(OutputSink sourceStream, int bufferSize, boolean leaveOpened)
    {
        super(sourceStream, bufferSize, leaveOpened);
        reset();
    }

    /**
     * Each byte is added to sum1, and sum1 is then added to sum2; masks hold both to 32 bits.
     */
    private void updateChecksum(byte[] array, int offset, int length)
    {
        sum1 &= 0xFFFFFFFFL;
        sum1 %= MOD_ADLER;
        sum1 &= 0xFFFFFFFFL;

        sum2 &= 0xFFFFFFFFL;
        sum2 %= MOD_ADLER;
        sum2 &= 0xFFFFFFFFL;
        int k = 0;
        for (int i = offset; i < offset + length; ++i)
        {
            sum1 &= 0xFFFFFFFFL;
            sum1 = (sum1 + (array[i] & 0xFF)) & 0xFFFFFFFFL;

            sum2 &= 0xFFFFFFFFL;
            sum1 &= 0xFFFFFFFFL;
            sum2 = (sum2 + sum1) & 0xFFFFFFFFL;
            // Reducing both sums modulo MOD_ADLER once k passes 4000 keeps them small between the
            // full reductions in getChecksum.
            if (k > 4000)
            {
                sum1 &= 0xFFFFFFFFL;
                sum1 %= MOD_ADLER;
                sum1 &= 0xFFFFFFFFL;

                sum2 &= 0xFFFFFFFFL;
                sum2 %= MOD_ADLER;
                sum2 &= 0xFFFFFFFFL;
                k = 0;
            }

            k++;
        }
    }

    @Override
    public void write(byte[] array, int offset, int count)
    {
        super.write(array, offset, count);
        updateChecksum(array, offset, count);
    }

    @Override
    public int read(byte[] array, int offset, int count)
    {
        int readCount = super.read(array, offset, count);
        updateChecksum(array, offset, count);

        return readCount;
    }

    /**
     * Adler-32 starts with sum1 at 1 and sum2 at 0; the constructor calls this, so a new stream is
     * ready to checksum.
     */
    public final void reset()
    {
        sum1 = 1;
        sum2 = 0;
    }
}
