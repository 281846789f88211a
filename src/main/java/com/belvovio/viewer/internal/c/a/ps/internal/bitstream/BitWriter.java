/*
 * Packs variable-length codes most significant bit first into a byte buffer and hands filled bytes
 * to a RowSink. getType of each CodeTable gives the bit count and getCount gives the bits;
 * bitsFree counts the unused low bits of buffer[bytePos]. finish flushes and then ends the row.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BitMasks;
import com.belvovio.viewer.internal.c.a.ps.internal.memory.Allocator;

import java.util.Arrays;

public class BitWriter extends BitBuffer {
    private final RowSink sink;
    private final byte[] buffer;
    private final int capacity;
    private int bitsFree;

    public BitWriter(RowSink rowSink, int bufferSize) {
        this.bitsFree = 8;
        this.sink = rowSink;
        this.buffer = (byte[]) Allocator.select(0).allocate(Byte.TYPE, (long) bufferSize);
        this.capacity = this.buffer.length;
    }

    /**
     * Moves past a partly filled byte, leaving its unused low bits zero.
     */
    public void finishByte() {
        if (this.bitsFree != 8) {
            ++this.bytePos;
            this.bitsFree = 8;
        }

    }

    public void finish() {
        this.flushBuffer();
        this.sink.finishRow();
    }

    public void writeBits(CodeTable code) {
        int codeLength = code.getType();
        int codeValue = code.getCount();

        // Spills the top bits into the current byte while the code is longer than the space left;
        // e.g. a 5-bit code 10110 with 3 bits free writes 101 here and leaves 10 for the top of
        // the next byte.
        while (codeLength > this.bitsFree) {
            this.buffer[this.bytePos] |= (byte) (codeValue >> codeLength - this.bitsFree);
            codeLength -= this.bitsFree;
            ++this.bytePos;
            this.bitsFree = 8;
        }

        int bits = (byte) ((codeValue & BitMasks.getMasks()[codeLength]) << this.bitsFree - codeLength);
        this.buffer[this.bytePos] |= (byte) bits;
        this.bitsFree -= codeLength;
        if (this.bitsFree == 0) {
            ++this.bytePos;
            this.bitsFree = 8;
        }

        if (this.bytePos + 3 > this.capacity) {
            this.flushBuffer();
        }

    }

    // Hands the filled bytes to the sink and keeps a partly written byte at the start.
    private void flushBuffer() {
        if (this.bytePos > 0) {
            this.sink.processBuffer(this.buffer, this.bytePos);
            if (this.bitsFree == 8) {
                // Zeroing is needed because writeBits only ORs bits in.
                Arrays.fill(this.buffer, (byte) 0);
            } else {
                this.buffer[0] = this.buffer[this.bytePos];
                Arrays.fill(this.buffer, 1, this.buffer.length, (byte) 0);
            }

            this.bytePos = 0;
        }

    }
}
