package com.belvovio.viewer.internal.drawing3.internal.fax;

import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.drawing3.internal.bytes.BitMasks;
import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.drawing3.internal.streams.ByteSink;

/**
 * Writes sequence of bits to a data sink.
 */
public class BitWriter extends CellType {
    private final ByteSink sink;
    private final byte[] buffer;
    private final int bufferLimit;
    /**
     * Counts the unused low bits of buffer[position]; bits are filled from the most significant
     * end.
     */
    private int bitsFree = 8;

    /**
     * @param sink          the data receiver
     * @param bufferSize    the length of the buffer
     */
    public BitWriter(ByteSink sink, int bufferSize) {
        this.sink = sink;
        this.buffer = MemoryHelper.allocateBytes((long) bufferSize);
        this.bufferLimit = buffer.length;
    }

    /**
     * Skips unused bits in current byte.
     */
    public void byteBoundary() {
        if (bitsFree != 8) {
            position += 1;
            bitsFree = 8;
        }
    }

    public void finish() {
        // Only complete bytes are written; call byteBoundary first so a partial last byte is
        // included.
        flushBuffer();
        sink.flush();
    }

    /**
     * Writes the set of bits, the length of which is determined by metadata.
     */
    public void writeBits(ModeCodeTable ct) {
        int length = ct.getCode();
        int value = ct.getBits();

        while (length > bitsFree) {
            // The high part of value goes into the free low bits. Writes use OR, so each byte must
            // start cleared.
            buffer[position] |= (value >> (length - bitsFree));
            length -= bitsFree;
            position += 1;
            bitsFree = 8;
        }
        // For example, length 4 and value 1 into an empty byte give 0x10.
        buffer[position] |= (byte)((value & BitMasks.MASKS[length]) << (bitsFree - length));
        bitsFree -= length;
        if (bitsFree == 0) {
            position += 1;
            bitsFree = 8;
        }
        // Keeps at least three bytes of room, enough for a next write that touches three bytes or
        // fewer.
        if ((position + 3) > bufferLimit) {
            flushBuffer();
        }
    }

    private void flushBuffer() {
        if (position > 0) {
            // Writes complete bytes only; a partial byte stays at buffer[position].
            sink.write(buffer, position);
            if (bitsFree == 8) {
                ArrayUtils.clearBytes(buffer, 0, buffer.length);
            } else {
                // keep the partially written byte at the start
                buffer[0] = buffer[position];
                ArrayUtils.clearBytes(buffer, 1, buffer.length - 1);
            }
            position = 0;
        }
    }
}
