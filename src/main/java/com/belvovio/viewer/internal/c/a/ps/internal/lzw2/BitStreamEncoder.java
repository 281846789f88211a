/*
 * Packs the variable-width codes produced by LzwEncoder into bytes, most significant bit first,
 * and passes them to a RowSink in blocks of at most 255 bytes. emitCode appends each code to an
 * int bit accumulator and moves every complete byte into buffer, handing the buffer to the sink
 * whenever it fills. flush emits the final prefix and the end code, sends any buffered bytes, pads
 * the leftover bits into one last byte and clears all state so the next stream starts empty.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw2;

import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;

public class BitStreamEncoder extends LzwEncoder {
    private final RowSink bufferProcessor;
    private int bitCount;
    private int bitBuffer;
    private byte[] buffer = new byte[255];
    private int bufferPos;

    public BitStreamEncoder(RowSink bufferProcessor, int mode) {
        super(mode, 2);
        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        } else {
            this.bufferProcessor = bufferProcessor;
        }
    }

    @Override
    public void flush(int dataSize) {
        super.flush(dataSize);
        emitCode(endCode());
        if (bufferPos > 0) {
            writeBuffer(bufferPos);
        }

        // The leftover partial byte is sent as a separate final block, so buffer restarts at
        // position 0 here.
        bufferPos = 0;
        buffer[bufferPos] = 0;
        if (bitCount > 0) {
            // Shifts the bitCount leftover bits to the top of the byte and zero-fills the rest;
            // for example, 3 leftover bits 101 become 10100000.
            buffer[bufferPos++] = (byte)(bitBuffer << (8 - bitCount));
            buffer[bufferPos] = 0;
        }

        // Called even when no bits were left, in which case the block size is 0.
        bufferProcessor.processBuffer(buffer, bufferPos);
        bufferProcessor.finishRows(dataSize);
        bitCount = 0;
        bufferPos = 0;
        buffer[0] = 0;
        bitBuffer = 0;
    }

    @Override
    protected int toIndex(int value) {
        return value - 1;
    }

    @Override
    protected void emitCode(int code) {
        // Only the low bitCount bits are still unwritten. bitCount is below 8 before the shift and
        // codes are at most 12 bits wide, so older bits shifted out of the int do no harm.
        bitBuffer = bitBuffer << codeSize() | code;
        bitCount += codeSize();

        while (bitCount >= Byte.SIZE) {
            // For a 9-bit code with 0 bits pending, the top 8 bits go out and 1 bit stays pending.
            buffer[bufferPos++] = (byte)(bitBuffer >> (bitCount - 8));
            if (bufferPos == buffer.length) {
                writeBuffer(bufferPos);
                bufferPos = 0;
                buffer[0] = 0;
            } else {
                buffer[bufferPos] = 0;
            }

            bitCount -= 8;
        }
    }

    private void writeBuffer(int size) {
        bufferProcessor.processBuffer(buffer, size);
    }
}
