/*
 * Packs the codes from LzwCompressor into bytes, least significant bit first, and sends them to
 * the BufferedFeeder in sub-blocks of at most 255 data bytes, each preceded by its length byte.
 * finish writes the last prefix and the end code, flushes the last partial byte and block, writes
 * a zero-length terminator block and then passes sourceHash to the output's setChunkSize.
 */
package com.belvovio.viewer.internal.c.a.s.c.lzw;

import com.belvovio.viewer.internal.c.a.s.c.callbacks.BufferedFeeder;

public class LzwEncoder extends LzwCompressor
{
    private final byte[] buffer;
    private final int bufferLimit;
    private int bitCount;
    private int bitBuffer;
    private int bufferPos;
    /**
     * Keeps only the low codeWidth bits of each code; refreshed in onCodeWidthChanged.
     */
    private int codeMask;

    private int headerLength = 1;

    public LzwEncoder(final BufferedFeeder bufferProcessor, final int bitsSize)
    {
        this(bufferProcessor, bitsSize, 1, 0);
    }

    protected LzwEncoder(final BufferedFeeder bufferProcessor, final int bitsSize, final int bLength, final int stages)
    {
        super(bufferProcessor, bitsSize, stages);

        headerLength = bLength;
        // Room for 255 data bytes after the header; a full buffer goes out as one block.
        buffer = new byte[255 + headerLength];
        bufferPos = headerLength;
        bufferLimit = buffer.length;
        codeMask = (1 << getCodeWidth()) - 1;
    }

    @Override
    public void finish(final int sourceHash)
    {
        super.finish(sourceHash);
        writeCode(getEndCode());

        // A block is sent only when data bytes are buffered; leftover bits alone go out through
        // flushBits.
        if (bufferPos != headerLength)
        {
            if (bitCount != 0)
            {
                if (bufferPos < bufferLimit)
                {
                    buffer[bufferPos++] = (byte) (bitBuffer & 0xFF);
                    writeBlock(bufferPos - headerLength);
                }
                else
                {
                    // The full buffer has no room for the final byte, so that byte follows in its
                    // own one-byte block.
                    writeBlock(bufferPos - headerLength);
                    flushBits();
                }
            }
            else
            {
                writeBlock(bufferPos - headerLength);
            }
        }
        else if (bitCount != 0)
        {
            flushBits();
        }

        writeTerminator();

        getOutput().setChunkSize(sourceHash);
    }

    @Override
    protected void writeCode(final int aCode)
    {
        int code = aCode & codeMask;

        // bitBuffer holds fewer than 8 pending bits plus one code of at most 12 bits, so an int is
        // wide enough. Example: the first 9-bit code writes one byte and leaves 1 bit pending.
        bitBuffer |= code << bitCount;
        bitCount += getCodeWidth();

        while (bitCount >= 8)
        {
            if (bufferPos < bufferLimit)
            {
                buffer[bufferPos++] = (byte) (bitBuffer & 0xFF);
                bitBuffer >>= 8;
                bitCount -= 8;
            }
            else
            {
                // With the buffer full the block is sent and the loop retries the same byte, so no
                // bits are lost.
                writeBlock(bufferPos - headerLength);
                bufferPos = headerLength;
            }
        }
    }

    @Override
    protected void onCodeWidthChanged()
    {
        codeMask = (1 << getCodeWidth()) - 1;
        super.onCodeWidthChanged();
    }

    protected void writeBlock(final int length)
    {
        // The length byte goes into slot 0 and the whole block, header included, is fed at once.
        buffer[0] = (byte) length;
        getOutput().feed(buffer, length + 1);
    }

    // writes a zero-length block
    protected void writeTerminator()
    {
        final byte[] clearBuffer = new byte[1];
        getOutput().feed(clearBuffer, 1);
    }

    /**
     * Sends the final partial byte, as a one-byte sub-block when blocks carry a header and as a
     * bare byte otherwise.
     */
    private void flushBits()
    {
        byte[] buffer2;
        if (headerLength > 0)
        {
            buffer2 = new byte[2];
            buffer2[0] = 1;
            buffer2[1] = (byte) (bitBuffer & 0xFF);
        }
        else
        {
            buffer2 = new byte[1];
            buffer2[0] = (byte) (bitBuffer & 0xFF);
        }
        getOutput().feed(buffer2, buffer2.length);
    }
}
