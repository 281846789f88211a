/*
 * Reads LZW codes for LzwDecoder from length-prefixed sub-blocks in an OffsetStream, unpacking
 * them least significant bit first. readBlock loads one block into buffer, readRawCode moves bytes
 * from it into bitBuffer until a whole code is there, and a zero-length block makes it return the
 * end code. readCode, used for the first code only, slides one bit at a time until it finds a
 * clear code.
 */
package com.belvovio.viewer.internal.c.a.s.c.lzw;

import com.belvovio.viewer.internal.core.lib.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.drawing9.Options;

public class LzwStreamDecompressor extends LzwDecoder
{
    private int savedBits;
    private int savedBitCount;
    private byte[] buffer;
    private final int headerLength;
    /**
     * Index in buffer just past the current block's data; 0 after a zero-length block.
     */
    private int blockRemaining;
    private final OffsetStream stream;
    private int codeMask;
    private int bitCount;
    private int bitBuffer;
    private int bufferPos;

    public LzwStreamDecompressor(final OffsetStream streamContainer, final int bitsSize)
    {
        this(streamContainer, bitsSize, 0, 1);
    }

    protected LzwStreamDecompressor(final OffsetStream stream, final int bitSize, final int pReservedCodesStages, final int hLen)
    {
        super(bitSize, pReservedCodesStages);

        if (stream == null)
        {
            throw new ArgumentNullException3("streamContainer");
        }

        this.stream = stream;

        headerLength = hLen;

        buffer = new byte[255 + hLen];

        codeMask = (1 << getCodeWidth()) - 1;

        // Starting with bufferPos equal to blockRemaining makes the first read load a block.
        blockRemaining = hLen;

        bufferPos = hLen;
    }

    @Override
    protected Options readRawCode()
    {
        final Options result = new Options();
        result.decoded = true;
        // Returned when the blocks end before a whole code is buffered.
        int code = getEndCode();

        while (bitCount < getCodeWidth())
        {
            if (bufferPos < blockRemaining)
            {
                bitBuffer |= (buffer[bufferPos++] & 0xff) << bitCount;
                bitCount += 8;
            }
            else
            {
                final Options block = readBlock().copy();
                if (block.decoded)
                {
                    blockRemaining = block.limit;
                    if (blockRemaining > 0)
                    {
                        blockRemaining += headerLength;
                        bufferPos = headerLength;
                    }
                    else
                    {
                        // A zero-length block ends the data; blockRemaining is now 0, so the end
                        // code is returned.
                        break;
                    }
                }
                else
                {
                    return block;
                }
            }
        }

        if (blockRemaining > 0)
        {
            code = bitBuffer & codeMask;
            // Keeps the state from before this code was taken so restoreState can rewind it.
            savedBits = bitBuffer; //for restorable
            bitBuffer >>= getCodeWidth();
            savedBitCount = bitCount;
            bitCount -= getCodeWidth();
        }

        result.limit = code;
        return result;
    }

    @Override
    protected Options readCode()
    {
        Options result = readRawCode().copy();

        // Stops on a clear code, an error or the end of the blocks; at the end the end code comes
        // back and decode treats the data as empty.
        while (blockRemaining != 0 && result.decoded && result.limit != getClearCode())
        {
            restoreState();
            result = readRawCode().copy();
        }

        return result;
    }

    /**
     * Rewinds to just before the last code, then drops one bit, so the next read starts one bit
     * later. Example: with 9-bit codes a miss at bit 0 retries at bit 1.
     */
    protected void restoreState()
    {
        bitBuffer = savedBits;
        bitBuffer >>= 1;

        bitCount = savedBitCount;
        bitCount--;
    }

    @Override
    protected void onCodeWidthChanged()
    {
        codeMask = (1 << getCodeWidth()) - 1;
    }

    protected Options readBlock()
    {
        final Options result = new Options();
        result.decoded = false;

        // The first byte read is the block length, 0 to 255; a short read is reported as end of
        // stream.
        int blockLength = stream.readAt(buffer, 0, 1);
        if (blockLength != 1)
        {
            result.errorMessage = "Unexpected end of stream. Cannot decompress data.";
            return result;
        }
        blockLength = buffer[0] & 0xFF;

        // Data lands in buffer after the length byte; any count other than blockLength fails the
        // read.
        final int bytesRead = stream.readAt(buffer, 1, blockLength);

        if (bytesRead == blockLength)
        {
            result.decoded = true;

            result.limit = bytesRead;

            return result;
        }
        else
        {
            result.errorMessage = "Unexpected end of stream. Cannot decompress data.";
            return result;
        }
    }
}
