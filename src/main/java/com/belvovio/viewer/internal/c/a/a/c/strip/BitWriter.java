/*
 * Packs bit codes most-significant-bit first into a byte buffer and hands filled stretches to a
 * StreamWriter2. writeBits ORs getMode() bits of getScale() into buffer[bytePos], so the buffer
 * must be zero wherever bits land. Callers write codes, call padToByte, then finish, because a
 * flush emits only the whole bytes before bytePos.
 */
package com.belvovio.viewer.internal.c.a.a.c.strip;

import com.belvovio.viewer.internal.imaging.shared.core.lib.allocator.AllocatorFactory;
import com.belvovio.viewer.internal.render.callbacks.StreamWriter2;
import com.belvovio.viewer.internal.imaging.shared.core.lib.color.BitMasks;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class BitWriter extends BitBuffer
{
    private final StreamWriter2 output;
    private final byte[] buffer;
    private final int bufferLimit;

    /**
     * Free bits left in buffer[bytePos]; 8 means nothing has been written there yet.
     */
    private int bitsLeft = 8;

    public BitWriter(StreamWriter2 output, int bufferSize)
    {
        this.output = output;
        this.buffer = AllocatorFactory.getAllocator(0).allocate(bufferSize);
        this.bufferLimit = buffer.length;
    }

    public final void padToByte()
    {
        if (bitsLeft != 8)
        {
            bytePos++;
            bitsLeft = 8;
        }
    }

    public final void finish()
    {
        flushBuffer();
        output.flush2();
    }

    public final void writeBits(Parameters parameters)
    {
        int bitCount = parameters.getMode();
        int value = parameters.getScale();
        int bitsLeft = this.bitsLeft;

        while (bitCount > bitsLeft)
        {
            // A 7-bit code with 5 bits free puts its upper 5 bits here and carries the remaining 2
            // into the next byte.
            buffer[bytePos] |= (value >> (bitCount - bitsLeft)) & 0xFF;
            bitCount -= bitsLeft;
            bytePos++;
            bitsLeft = 8;
        }

        buffer[bytePos] |= (byte)(((value & BitMasks.masks[bitCount]) << (bitsLeft - bitCount)) & 0xFF);
        bitsLeft -= bitCount;

        if (bitsLeft == 0)
        {
            bytePos++;
            bitsLeft = 8;
        }

        this.bitsLeft = bitsLeft;

        // Flushing here keeps at least three bytes from bytePos inside the array for the next
        // call.
        if (bytePos + 3 > bufferLimit)
        {
            flushBuffer();
        }
    }

    private void flushBuffer()
    {
        if (bytePos > 0)
        {
            output.writeBytes(buffer, bytePos);

            if (bitsLeft == 8)
            {
                // With no partial byte to keep, the whole buffer is zeroed because later writes OR
                // into it.
                SystemArray.clear(buffer, 0, buffer.length);
            }
            else
            {
                // keep the partially filled byte at the start
                buffer[0] = buffer[bytePos];
                SystemArray.clear(buffer, 1, buffer.length - 1);
            }

            bytePos = 0;
        }
    }
}
