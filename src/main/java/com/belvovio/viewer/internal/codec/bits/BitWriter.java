/*
 * Packs variable-length codes most-significant-bit first into a byte buffer and passes completed
 * bytes to a sink. writeBits fills the current byte from its high end and tracks how many bits of
 * that byte are still free. It flushes early once fewer than three bytes of room remain. A
 * trailing partial byte stays in the buffer across flushes, so callers call finishByte before
 * flush to emit it.
 */
package com.belvovio.viewer.internal.codec.bits;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.api.shapes.imaging.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.core.lib.shared.common.streams.FlushableSink;
import com.belvovio.viewer.internal.core.lib.shared.common.imaging.BitMasks;

public class BitWriter extends BitBuffer
{
    private final FlushableSink sink;
    private final byte[] buffer;
    private final int bufferSize;
    /**
     * Free bits at the low end of buffer[bytePos]; 8 means the byte is untouched.
     */
    private int freeBits = 8;

    public BitWriter(FlushableSink writeStream, int bufferCapacity)
    {
        sink = writeStream;
        buffer = AllocatorFactory.create(0).allocate(bufferCapacity);
        bufferSize = buffer.length;
    }

    public final void finishByte()
    {
        if (freeBits != 8)
        {
            bytePos++;
            freeBits = 8;
        }
    }

    public final void flush()
    {
        flushBuffer();
        sink.flush();
    }

    public final void writeBits(CodeParams codeInfo)
    {
        int bitsToWrite = codeInfo.getMode();
        int bitValue = codeInfo.getLength();

        // Example with freeBits 3 and a 7-bit code of value 3: the loop ORs value >> 4 (zero) into
        // the low 3 bits and moves on, then the tail puts the last 4 bits, 0011, at the top of the
        // next byte, leaving freeBits 4.
        while (bitsToWrite > freeBits)
        {
            buffer[bytePos] = (byte) (buffer[bytePos] | ((bitValue >> (bitsToWrite - freeBits)) & 0xFF));
            bitsToWrite -= freeBits;
            bytePos++;
            freeBits = 8;
        }

        int mask = BitMasks.MASKS[bitsToWrite];
        int chunk = (bitValue & mask) << (freeBits - bitsToWrite);
        buffer[bytePos] = (byte) (buffer[bytePos] | (chunk & 0xFF));
        freeBits -= bitsToWrite;

        if (freeBits == 0)
        {
            bytePos++;
            freeBits = 8;
        }

        if (bytePos + 3 > bufferSize)
        {
            flushBuffer();
        }
    }

    private void flushBuffer()
    {
        if (bytePos > 0)
        {
            sink.writeBytes(buffer, bytePos);

            // Every write ORs into the buffer, so clearing keeps the zeros those writes rely on;
            // only the carried partial byte keeps its bits.
            if (freeBits == 8)
            {
                SystemArray.clearBytes(buffer, 0, buffer.length);
            }
            else
            {
                // carry the partially written byte over to the start of the buffer
                buffer[0] = buffer[bytePos];
                SystemArray.clearBytes(buffer, 1, buffer.length - 1);
            }

            bytePos = 0;
        }
    }
}
