/*
 * Reads variable-width LZW codes, least-significant bit first, from length-prefixed sub-blocks;
 * each block is a size byte followed by that many data bytes. readCode tops up bitBuffer one byte
 * at a time until it holds currentBits bits, and calls readBlock whenever the buffered block is
 * used up. A zero-size block stops the reading, and the end code is then returned.
 * onCodeSizeChanged keeps codeMask matched to the code width.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.core.common.imaging.system.streams.ContextFactory;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

/**
 * Lzw Decoder implementation
 */
public class LzwDecoder extends AbstractLzwDecoder
{
    private final int prefixLength;
    private final SubStream input;

    private byte[] buffer;
    private int bufferPos;
    private int bufferLimit;

    private int bitBuffer;
    private int savedBitBuffer;
    private int bitCount;
    private int savedBitCount;
    private int codeMask;

    /**
     * Initializes new object to read codes from compressed input stream.
     *
     * @param input  Input stream
     * @param bitCount Code bit count
     */
    public LzwDecoder(SubStream input, int bitCount)
    {
        // The public form uses maxCodeSize 0 and a one-byte prefix, which matches readBlock: it
        // stores the size byte at index 0 and the data from index 1.
        this(input, bitCount, 0, 1);
    }

    protected LzwDecoder(SubStream input, int codeSize, int maxCodeSize, int prefixLength)
    {
        super(codeSize, maxCodeSize);

        if (input == null)
            throw new ArgumentNullException2("streamContainer");
        this.input = input;
        this.prefixLength = prefixLength;
        // 255 is the largest size one byte can state; the prefix slots come on top of it.
        buffer = new byte[255 + this.prefixLength];

        codeMask = (1 << getCurrentBits()) - 1;
        // Setting the position equal to the limit makes the first readCode call load a block.
        bufferPos = bufferLimit = this.prefixLength;
    }

    @Override
    protected ContextFactory readCode()
    {
        ContextFactory res = new ContextFactory();
        res.success = true;

        int code = getEndCode();
        // For example, with 9-bit codes and 4 bits held, one byte brings the total to 12 bits; 9
        // bits form the code and 3 stay buffered.
        while (bitCount < getCurrentBits())
        {
            if (bufferPos < bufferLimit)
            {
                bitBuffer |= (buffer[bufferPos++] & 0xFF) << bitCount;
                bitCount += 8;
            }
            else
            {
                ContextFactory blockRes = readBlock();
                if (!blockRes.success)
                    return blockRes;

                bufferLimit = blockRes.count;
                // A zero-size block stops the refill, and bufferLimit 0 then skips extraction
                // below, so the end code is returned.
                if (bufferLimit<=0)
                    break;

                // readBlock reports only the data length, so the prefix is added to turn that
                // length into an index limit.
                bufferLimit+=prefixLength;
                bufferPos = prefixLength;
            }
        }

        if (bufferLimit>0)
        {
            code = bitBuffer & codeMask;
            // The pre-read state is saved so that restoreState can rewind to it.
            savedBitBuffer = bitBuffer;

            bitBuffer >>= getCurrentBits();

            savedBitCount = bitCount;
            bitCount -= getCurrentBits();
        }

        res.count = code;
        return res;
    }

    @Override
    protected ContextFactory readFirstCode()
    {
        ContextFactory res = readCode();
        // Searches for the clear code one bit at a time: after each miss, restoreState rewinds to
        // the saved state less one bit. The search stops at the clear code, at a zero-size block,
        // or on a failed read.
        while (bufferLimit != 0 && res.success && res.count != getClearCode())
        {
            restoreState();
            res = readCode();
        }
        return res;
    }

    protected void restoreState()
    {
        bitBuffer = savedBitBuffer;
        // Dropping exactly one bit from the saved buffer moves the read window forward by a single
        // bit.
        bitBuffer >>= 1;

        bitCount = savedBitCount;
        --bitCount;
    }

    @Override
    protected void onCodeSizeChanged()
    {
        codeMask = (1 << getCurrentBits()) - 1;
    }

    /**
     * On failure the result keeps success false and carries a message; on success count holds the
     * data length and the data starts at buffer[1].
     */
    protected ContextFactory readBlock()
    {
        ContextFactory res = new ContextFactory();
        res.success = false;

        // read next block size
        if (input.readInto(buffer, 0, 1) != 1)
        {
            res.message = "Unexpected end of stream. Cannot decompress data.";
            return res;
        }

        // read block data
        int blockSize = buffer[0] & 0xFF;
        // A short body is treated as a truncated stream, just like a missing size byte.
        int actual = input.readInto(buffer, 1, blockSize);
        if (actual != blockSize)
        {
            res.message = "Unexpected end of stream. Cannot decompress data.";
            return res;
        }

        res.success = true;
        res.count = blockSize;
        return res;
    }
}
