/*
 * Packs LZW codes most significant bit first into a 255-byte buffer and sends each full buffer to
 * a ScanlineSink. emitPrefixCode ends the data: it writes the pending match and the end code,
 * sends the remaining bytes with the last partial byte padded with zero bits, calls finishRows and
 * clears the bit state for the next run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;

public class ScanlineBuffer extends LzwEncoder {

    private final byte[] outBuffer = new byte[255];
    private final ScanlineSink processor;
    private int bitBuffer;
    private int bitCount;
    private int byteCount;

    public ScanlineBuffer(ScanlineSink processor, int width) {
        super(width, 2);

        if (processor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }

        this.processor = processor;
    }

    @Override
    public void emitPrefixCode(int state) {
        super.emitPrefixCode(state);
        writeCode(getEndCode());
        // flush the buffered bytes

        if (byteCount > 0) {
            flushBytes(byteCount);
            byteCount = 0;
        }
        outBuffer[byteCount] = (byte) 0;

        if (bitCount > 0) {
            // Example: 3 pending bits 101 become the byte 10100000.
            outBuffer[byteCount++] = (byte) (bitBuffer << (8 - bitCount));
            outBuffer[byteCount] = (byte) 0;
        }

        processor.processBuffer(outBuffer, byteCount);
        processor.finishRows(state);

        bitBuffer = bitCount = 0;
        byteCount = 0;
        outBuffer[0] = (byte) 0;
    }

    @Override
    protected int adjustLength(int length) {
        return length - 1;
    }

    @Override
    protected void writeCode(int code) {
        // Only the low bitCount bits are pending; higher bits are dropped by the byte casts.
        bitBuffer = (bitBuffer << getCodeBits()) | code;
        bitCount += getCodeBits();
        while (bitCount >= 8) {
            outBuffer[byteCount++] = (byte) (bitBuffer >> (bitCount - 8));
            if (byteCount == outBuffer.length) {
                flushBytes(byteCount);
                byteCount = 0;
                outBuffer[0] = (byte) 0;
            } else {
                outBuffer[byteCount] = (byte) 0;
            }
            bitCount -= 8;
        }
    }

    private void flushBytes(int count) {
        processor.processBuffer(outBuffer, count);
    }
}
