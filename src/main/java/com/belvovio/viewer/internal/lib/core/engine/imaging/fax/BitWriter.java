/*
 * Packs codes into a byte buffer, most significant bit first, and passes whole bytes to a
 * RowProcessor. writeBits reads each CodeEntry's kind as its bit length and its size as the code
 * value, and flushes once the buffer is near its end. finish flushes and then completes the sink.
 * Bits are ORed in, so each byte must be zero before it is written, and flush clears the buffer to
 * keep that true.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.fax;

import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.lib.core.engine.imaging.common.CacheAwareAllocator;
import com.belvovio.viewer.internal.lib.core.engine.imaging.common.PathOperation;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;

public class BitWriter extends BitBuffer {
    private final RowProcessor sink;
    private final byte[] buffer;
    private final int bufferSize;
    private int bitsLeft;

    public BitWriter(RowProcessor sink, int size) {
        bitsLeft = 8;

        this.sink = sink;
        buffer = PathOperation.allocate(size);
        bufferSize = buffer.length;
    }

    /**
     * Leaves the unused low bits of a partly written byte at zero. Call it before finish, because
     * flush sends only the bytes below byteIndex.
     */
    public void alignByte() {
        if (bitsLeft != 8) {
            this.byteIndex++;
            bitsLeft = 8;
        }
    }

    public void finish() {
        flush();
        sink.complete();
    }

    public void writeBits(CodeEntry entry) {
        int kind = entry.getKind();
        int codeValue = entry.getSize();

        // Bits are packed from the most significant end of each byte.
        while (kind > bitsLeft) {
            // Example with 5 bits and 3 left: codeValue >> 2 fills the last 3 slots, and the next
            // byte takes the rest, masked by lowBitMasks[2], at shift 6.
            buffer[byteIndex] = (byte) (buffer[byteIndex] & 255 | codeValue >> kind - bitsLeft);
            kind -= bitsLeft;
            byteIndex++;
            bitsLeft = 8;
        }

        buffer[byteIndex] = (byte) (buffer[byteIndex] & 255 | (byte) ((codeValue & CacheAwareAllocator.lowBitMasks[kind]) << bitsLeft - kind) & 255);
        bitsLeft -= kind;
        if (bitsLeft == 0) {
            byteIndex++;
            bitsLeft = 8;
        }

        if (byteIndex + 3 > bufferSize) {
            flush();
        }
    }

    private void flush() {
        if (byteIndex > 0) {
            sink.consume(buffer, byteIndex);

            // A partly written byte is carried over to the start of the buffer.
            if (bitsLeft == 8) {
                ArrayOps.clearBytes(buffer, 0, buffer.length);
            } else {
                buffer[0] = buffer[byteIndex];
                ArrayOps.clearBytes(buffer, 1, buffer.length - 1);
            }

            byteIndex = 0;
        }
    }
}
