/*
 * Packs the LZW codes produced by LzwEncoder2 into 255-byte blocks that go to a Comparison sink.
 * writeCode shifts each code into a bit register, most significant bits first, and moves whole
 * bytes into the block, sending the block on whenever it fills. emitCode ends the stream: it
 * writes the pending prefix and the end code, flushes the partial block and the leftover bits,
 * then calls finishRows on the sink.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.core.shared.imaging.Comparison;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.NotImplementedException;

/**
 * Traverses data, writes codes that represent it. Writes bit blocks.
 */
public class GifBlockEncoder extends LzwEncoder2 {

    private final byte[] block = new byte[255];
    private final Comparison sink;

    private int bitBuffer;
    private int bitCount;
    private int blockLength;

    public GifBlockEncoder(Comparison bufferProcessor, int mincodeSize) {
        super(mincodeSize, 2);

        if (bufferProcessor == null) {
            throw new ArgumentNullException("bufferProcessor");
        }

        sink = bufferProcessor;
    }

    @Override
    public void emitCode(int code) {
        super.emitCode(code);

        // set the end of Data.
        writeCode(getEndCode());

        // Flush what's left in the block and in the shift register:
        if (blockLength > 0) {
            writeBlock(blockLength);
        }

        blockLength = 0;
        block[blockLength] = 0;
        if (bitCount > 0) {
            // The leftover bits are left-aligned in the final byte; with 3 bits pending, the
            // register is shifted left by 5 so those bits fill the top of the byte.
            block[blockLength++] = (byte) (bitBuffer << (8 - bitCount));
            block[blockLength] = 0;
        }

        // This call happens even when nothing is left, handing the sink a buffer of length 0.
        sink.processBuffer(block, blockLength);
        sink.finishRows(code);

        bitCount = 0;
        blockLength = 0;
        block[0] = 0;
        bitBuffer = 0;
    }

    @Override
    protected int adjustLimit(int limit) {
        return --limit;
    }

    @Override
    protected void writeCode(int code) {
        // shift register:
        bitBuffer = (bitBuffer << getCurrentBits()) | code;
        bitCount += getCurrentBits();

        // move every complete byte from the shift register into the block.
        while (bitCount >= 8) {
            // Only the low bitCount bits of bitBuffer are pending; older bits are shifted out of
            // the int or dropped by the byte cast, so the top 8 pending bits become the byte.
            block[blockLength++] = (byte) (bitBuffer >> (bitCount - 8));
            if (blockLength == block.length) {
                writeBlock(blockLength);
                blockLength = 0;
                block[0] = 0;
            } else {
                block[blockLength] = 0; // clear the next byte
            }

            bitCount -= 8;
        }
    }

    private void writeBlock(int count) {
        sink.processBuffer(block, count);
    }

    @Override
    public void finishRow() {
        throw new NotImplementedException();
    }

    @Override
    public void finishRows(int rowsCount) {
        throw new NotImplementedException();
    }
}
