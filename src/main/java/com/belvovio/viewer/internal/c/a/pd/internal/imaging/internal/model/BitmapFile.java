/*
 * Packs variable-length bit codes into a byte buffer, most significant bit first, and passes
 * completed bytes to a stream. writeBits appends each code, splits it across byte boundaries and
 * flushes when fewer than three free bytes remain. alignToByte zero-pads to the next byte. flush
 * writes pending bytes, then finishes the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.TiffConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.MemoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.io.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.ArrayAllocator;

public class BitmapFile extends FontSource2 {
    // Free bits remaining in the current byte (1..8).
    private int bitsLeft = 8;
    private final ObjectType stream;
    private final byte[] buffer;
    private final int bufferLength;

    public BitmapFile(ObjectType stream, int bufferSize) {
        this.stream = stream;
        this.buffer = MemoryUtils.allocateBytes((long) bufferSize);
        this.bufferLength = buffer.length;
    }

    public void alignToByte() {
        // A partly filled byte keeps its unused low bits as zero.
        if (bitsLeft != 8) {
            bufferIndex++;
            bitsLeft = 8;
        }
    }

    public void flush() {
        flushBuffer();
        stream.finish();
    }

    // Packs the entry's bits into the buffer, most significant bit first.
    public void writeBits(PaintFactory entry) {
        int bits = entry.getCount();
        int value = entry.getValue();

        while (bits > bitsLeft) {
            buffer[bufferIndex] |= value >> (bits - bitsLeft);
            bits -= bitsLeft;
            bufferIndex++;
            bitsLeft = 8;
        }

        buffer[bufferIndex] |= (byte) ((value & TiffConverter.BIT_MASKS[bits]) << (bitsLeft - bits));
        bitsLeft -= bits;

        if (bitsLeft == 0) {
            bufferIndex++;
            bitsLeft = 8;
        }

        if (bufferIndex + 3 > bufferLength) {
            flushBuffer();
        }
    }

    private void flushBuffer() {
        if (bufferIndex > 0) {
            stream.write(buffer, bufferIndex);

            if (bitsLeft == 8) {
                ArrayAllocator.clear(buffer, 0, buffer.length);
            } else {
                // The partial byte at bufferIndex is not written yet, so it moves to the front and
                // the next code continues filling it.
                buffer[0] = buffer[bufferIndex];
                ArrayAllocator.clear(buffer, 1, buffer.length - 1);
            }

            bufferIndex = 0;
        }
    }
}
