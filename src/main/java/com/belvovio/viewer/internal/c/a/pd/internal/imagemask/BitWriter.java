/*
 * Packs single bits into bytes, most significant bit first, and writes each full byte to the
 * stream; flush also writes a partial byte, its unused low bits zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagemask;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

class BitWriter
{
    private Stream stream;
    private byte buffer;
    private byte bitCount = 0;

    public final void writeBit(byte bit)
    {
        // Only bit 0 of 'bit' is used; the first bit of a byte lands at 0x80 and the eighth at
        // 0x01.
        buffer |= (bit & 0xFF & 0x1) << (0x7 - (bitCount & 0xFF));

        bitCount++;

        if ((bitCount & 0xFF) == 8)
        {
            flush();
        }
    }

    public BitWriter(Stream stream)
    {
        this.stream = stream;
    }

    public final void flush()
    {
        if ((bitCount & 0xFF) != 0)
        {
            stream.writeByte(buffer);  /* write the buffer into 'this.stream'.*/
            buffer = 0;
            bitCount = 0;
        }
    }
}
