/*
 * Packs the variable-width codes produced by LzwEncoder2 into bytes, most significant bit first,
 * and sends them to the writer in chunks of at most 255 bytes; flush ends the stream with the end
 * code and the leftover bits.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;

public class GifLzwEncoder extends LzwEncoder2
{
    private byte[] packet;
    private int bitBuffer;
    private int bitCount;
    private int byteCount;

    public GifLzwEncoder(ImageSink bufferProcessor, int codeSize)
    {
        super(bufferProcessor, codeSize, 2);
        packet = new byte[255];
    }

    @Override
    public void flush(int rowsPerBlock)
    {
        super.flush(rowsPerBlock);
        writeCode(getEndCode());

        if (byteCount > 0)
            writePacket(byteCount);

        byteCount = 0;

        // Leftover bits are moved to the top of one final byte; with 3 bits left they shift left
        // by 5 and the low 5 bits stay zero.
        if (bitCount > 0)
            packet[byteCount++] = (byte)(bitBuffer << (8 - bitCount));

        getWriter().write(packet, byteCount);
        getWriter().skipRows(rowsPerBlock);

        bitCount = 0;
        byteCount = 0;
        bitBuffer = 0;
    }

    @Override
    protected int adjustMaxCode(int maxCode)
    {
        return maxCode - 1;
    }

    @Override
    protected void writeCode(int value)
    {
        bitBuffer = (bitBuffer << getCodeSize()) | value;
        bitCount += getCodeSize();

        while (bitCount >= 8)
        {
            packet[byteCount++] = (byte)(bitBuffer >> (bitCount - 8));
            // A full 255-byte chunk is written and replaced by a new array before more bytes are
            // added.
            if (byteCount == packet.length)
            {
                writePacket(byteCount);
                packet = new byte[255];
                byteCount = 0;
            }

            bitCount -= 8;
        }
    }

    private void writePacket(int count)
    {
        getWriter().write(packet, count);
    }
}
