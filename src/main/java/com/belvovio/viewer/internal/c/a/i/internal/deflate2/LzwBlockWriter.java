package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.core.common.base.internal.buffers.BufferProcessor;

/**
 * LZW compression manager writing codes most significant bit first.
 */
public class LzwBlockWriter extends LzwEncoder {
    private byte[] block;
    private int blockPos;
    private int bitBuffer;
    private int bitCount;

    /**
     * Initializes a new instance of the {@link LzwBlockWriter}  class.
     * @param bufferProcessor The buffer manager.
     * @param codeSize The number of bits in codes. It should be between 1 and 8.
     */
    public LzwBlockWriter(BufferProcessor bufferProcessor, int codeSize) {
        super(bufferProcessor, codeSize, 2);
        // Blocks carry no length prefix; each full block of MAX_BLOCK_SIZE bytes is passed on as
        // is.
        block = new byte[MAX_BLOCK_SIZE];
    }

    @Override
    public void finishEncoding(int lastSymbol) {
        super.finishEncoding(lastSymbol);
        writeCode(getEndCode());
        if (blockPos > 0) {
            flushBlock(blockPos);
            block = new byte[MAX_BLOCK_SIZE];
        }

        blockPos = 0;

        if (bitCount > 0) {
            // Leftover bits are moved to the top of the last byte and the low bits are zero.
            block[blockPos++] = (byte) (bitBuffer << (8 - bitCount));
        }

        getBufferProcessor().write(block, blockPos);
        getBufferProcessor().finish(lastSymbol);

        // State is cleared so no bits carry over into a later run.
        bitCount = 0;
        blockPos = 0;
        bitBuffer = 0;
    }


    @Override
    protected int adjustCodeLimit(int limit) {
        return limit - 1;
    }

    /**
     * Writes the specified code into the current block.
     * @param code The code for write.
     */
    @Override
    protected void writeCode(int code) {
        // Codes are written most significant bit first. Bytes are taken from the top of the
        // unwritten bits, and older bits above them are never read again.
        bitBuffer = (bitBuffer << getCurrentCodeBits()) | code;
        bitCount += getCurrentCodeBits();

        while (bitCount >= 8) {
            block[blockPos++] = (byte) (bitBuffer >> (bitCount - 8));

            if (blockPos == block.length) {
                flushBlock(blockPos);

                block = new byte[MAX_BLOCK_SIZE];

                blockPos = 0;
            }

            bitCount -= 8;
        }
    }

    private void flushBlock(int tableBitsSize) {
        getBufferProcessor().write(block, tableBitsSize);
    }
}
