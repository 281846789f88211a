/*
 * Packs LZW codes from AbstractLzwEncoder MSB-first into 255-byte chunks and passes each full
 * chunk to the RowProcessor. finish writes the last string's code and the end code, flushes the
 * rest with zero padding, then calls writeRow.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;

public class LzwBitEncoder extends AbstractLzwEncoder {

    /**
     * A fresh array follows each flush instead of reusing the one handed to consume.
     */
    private byte[] outBuffer = new byte[255];
    private int bitAccumulator;
    private int bitsUsed;
    private int byteCount;

    public LzwBitEncoder(RowProcessor bufferProcessor, int codeSize) {
        super(bufferProcessor, codeSize, 2);
    }

    @Override
    public void finish(int reason) {
        super.finish(reason);
        writeCode(getEndCode());
        if (byteCount > 0) {
            flushBuffer(byteCount);
            outBuffer = new byte[255];
        }
        byteCount = 0;
        if (bitsUsed > 0) {
            // The remaining bits move to the top of the final byte, with the low bits zero.
            outBuffer[byteCount++] = (byte)(bitAccumulator << (8 - bitsUsed));
        }
        getBufferProcessor().consume(outBuffer, byteCount);
        getBufferProcessor().writeRow(reason);
        bitsUsed = 0;
        byteCount = 0;
        bitAccumulator = 0;
    }

    @Override
    protected int limitCode(int code) {
        return code - 1;
    }

    @Override
    protected void writeCode(int code) {
        // Only the low bitsUsed bits are still needed; older bits shift out of the int.
        bitAccumulator = bitAccumulator << getCurrentBits() | code;
        bitsUsed += getCurrentBits();
        while (bitsUsed >= 8) {
            // Example: a 9-bit code into an empty accumulator emits its top 8 bits and keeps 1.
            outBuffer[byteCount++] = (byte)(bitAccumulator >> (bitsUsed - 8));
            if (byteCount == outBuffer.length) {
                flushBuffer(byteCount);
                outBuffer = new byte[255];
                byteCount = 0;
            }
            bitsUsed -= 8;
        }
    }

    private void flushBuffer(int count) {
        getBufferProcessor().consume(outBuffer, count);
    }
}
