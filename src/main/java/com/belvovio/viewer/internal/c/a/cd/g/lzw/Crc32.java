/*
 * Keeps a running table-driven CRC over byte ranges, processing the least-significant bit first,
 * and counts every byte fed to it. The 256-entry table is built once, in the static initializer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

class Crc32
{
    private static final long[] crcTable;

    private long crc;

    private long length;

    static
    {
        long polynomial = 3988292384L;

        final long[] temp = new long[256];

        // Each table entry is its index shifted right eight times, with the polynomial XORed in
        // whenever the bit shifted out is 1.
        for (long i = 0L; i < 256L; i++)
        {
            long x = i;
            for (long k = 8L; k > 0L; k--)
            {
                if ((x & 1L) == 1L)
                    x = (x >> 1) ^ polynomial;
                else
                    x = x >> 1;
            }
            temp[(int) i] = x;
        }
        crcTable = temp;
    }

    public void update(byte[] data, int offset, int count)
    {
        // Null data throws before any state changes; a count of 0 leaves both crc and length
        // unchanged.
        if (data == null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("CompressorException: The data buffer must not be null.");
            throw new ArgumentException2(sb.toString());
        }

        for (int i = 0; i < count; i++)
        {
            byte v = data[offset + i];
            // The low byte of the running value, XORed with the input byte, picks the table entry;
            // the rest of the value shifts down by 8 bits.
            long x = ((crc & 0xffL) ^ (v & 0xff));
            this.crc = (crc >> 8) ^ crcTable[(int) x];
        }
        this.length += count;
    }
}
