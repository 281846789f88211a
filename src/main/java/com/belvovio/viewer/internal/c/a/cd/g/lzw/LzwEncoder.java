/*
 * Packs LZW codes, least-significant bit first, into pendingBytes and sends them out as sub-blocks
 * through getBufferProcessor; index 0 holds the block length and data starts at prefixLength.
 * writeCode adds each code's bits and writes out a block whenever the buffer fills. finish writes
 * the end code, flushes the remaining bytes and bits, emits a one-byte zero block as the
 * terminator, and then calls writeRow.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;

public class LzwEncoder extends AbstractLzwEncoder
{
    private int prefixLength = 1;

    private final int maxBufferSize;
    private final byte[] pendingBytes;
    private int bitCount;
    private int bitBuffer;
    private int bufferPos;
    private int codeMask;

    /**
     * Initializes new object to encode codes to compressed output stream.
     *
     * @param output  Output stream
     * @param bitCount Code bit count
     */
    public LzwEncoder(RowProcessor output, int bitCount)
    {
        // The argument order differs from the protected constructor; this form sets prefixLength 1
        // and maxCodeSize 0.
        this(output, bitCount, 1, 0);
    }

    protected LzwEncoder(RowProcessor output, int codeSize, int prefixLength, int maxCodeSize)
    {
        super(output, codeSize, maxCodeSize);

        this.prefixLength = prefixLength;
        // The buffer holds 255 data bytes, the most one size byte can state, plus the prefix.
        pendingBytes = new byte[255 + prefixLength];
        bufferPos = prefixLength;
        maxBufferSize = pendingBytes.length;

        codeMask = (1 << getCurrentBits()) - 1;
    }

    @Override
    public void finish(int totalColor)
    {
        // Any codes the base class writes during its finish come before the end code.
        super.finish(totalColor);

        // write end code to mark the end of encoded data.
        writeCode(getEndCode());

        // flush the pending block and the remaining bits
        if (bufferPos != prefixLength)
        {
            // Leftover bits that make less than a byte still need a byte of their own. If the
            // block has room they join it; otherwise the full block goes out and flushBits writes
            // them as a separate block.
            if (bitCount != 0)
            {
                if (bufferPos < maxBufferSize)
                {
                    pendingBytes[bufferPos++] = (byte) (bitBuffer & 0xFF);
                    writeBlock(bufferPos - prefixLength);
                }
                else
                {
                    writeBlock(bufferPos - prefixLength);
                    flushBits();
                }
            }
            else
            {
                writeBlock(bufferPos - prefixLength);
            }
        }
        else if (bitCount != 0)
        {
            flushBits();
        }

        // write block terminator
        writeEmptyBlock();

        getBufferProcessor().writeRow(totalColor);
    }

    @Override
    protected void writeCode(int curCode)
    {
        // Masking to the current width keeps a code from spilling into the bits of the next code.
        curCode &= codeMask;
        bitBuffer |= curCode << bitCount;
        bitCount += getCurrentBits();

        // For example, a 9-bit code added to 3 pending bits makes 12; one byte is stored and 4
        // bits remain.
        while (bitCount >= 8)
        {
            if (bufferPos < maxBufferSize)
            {
                pendingBytes[bufferPos++] = (byte) (bitBuffer & 0xFF);
                bitBuffer >>= 8;
                bitCount -= 8;
            }
            else
            {
                // With the buffer full, the block is written and the loop retries the same byte in
                // the emptied buffer.
                writeBlock(bufferPos - prefixLength);
                bufferPos = prefixLength;
            }
        }
    }

    @Override
    protected void onCodeSizeChanged()
    {
        codeMask = (1 << getCurrentBits()) - 1;
        super.onCodeSizeChanged();
    }

    /**
     * Writes block to output stream
     *
     * @param blockLength current block length
     */
    protected void writeBlock(int blockLength)
    {
        // The cast keeps the low 8 bits of blockLength. The count of blockLength + 1 covers the
        // length byte and the data after it.
        pendingBytes[0] = (byte) blockLength;
        getBufferProcessor().consume(pendingBytes, blockLength + 1);
    }

    /**
     * Writes empty block to output stream
     */
    protected void writeEmptyBlock()
    {
        getBufferProcessor().consume(new byte[1], 1);
    }

    /**
     * Flushes bits to byte buffer.
     */
    private void flushBits()
    {
        byte[] buf;
        if (prefixLength > 0)
        {
            // With a prefix, the lone byte is framed as a block of length 1; without one it goes
            // out bare.
            buf = new byte[]{1, (byte) (bitBuffer & 0xFF)};
        }
        else
        {
            buf = new byte[]{(byte) (bitBuffer & 0xFF)};
        }

        getBufferProcessor().consume(buf, buf.length);
    }
}
