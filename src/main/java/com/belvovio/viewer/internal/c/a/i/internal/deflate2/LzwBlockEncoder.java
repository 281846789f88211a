package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.core.common.base.internal.buffers.BufferProcessor;

/**
 LZW compression manager writing length-prefixed data blocks.
 */
public class LzwBlockEncoder extends LzwEncoder {
    /**
     Maximal supported LZW block size for Compress and Extract algorithms
     */
    private static final int BLOCK_SIZE = 255;
    private int headerSize = 1;
    private final byte[] block;
    private final int blockLimit;
    private int blockPos;
    private int bitBuffer;
    private int bitCount;
    private int codeMask;

    /**
     Initializes a new instance of the LzwBlockEncoder class.
     @param bufferProcessor The buffer manager.
     @param maxCodeBits The maximum number of bits in codes. It should be between 1 and 8.
     */
    public LzwBlockEncoder(BufferProcessor bufferProcessor, int maxCodeBits) {
        this(bufferProcessor, maxCodeBits, 1, 0);
    }

    /**
     Initializes a new instance of the LzwBlockEncoder class.
     @param headerSize The number of header bytes preceding each data block.
     */
    protected LzwBlockEncoder(BufferProcessor bufferProcessor, int maxCodeBits, int headerSize, int startCodeBits) {
        super(bufferProcessor, maxCodeBits, startCodeBits);
        this.headerSize = headerSize;
        // headerSize bytes are reserved in front of up to 255 data bytes; flushBlock puts the data
        // length in the first byte.
        block = new byte[BLOCK_SIZE + this.headerSize];
        blockPos = this.headerSize;
        blockLimit = block.length;

        codeMask = (1 << getCurrentCodeBits()) - 1;
    }

    protected byte[] getBlock() {
        return block;
    }

    @Override
    public void finishEncoding(int emptyBlock) {
        // The base writes the code of the open prefix. The end code follows, then the leftover
        // bits of a partial byte.
        super.finishEncoding(emptyBlock);
        writeCode(getEndCode());
        if (blockPos != headerSize) {
            if (bitCount != 0) {
                // The last partial byte goes into the current block while it still has room.
                if (blockPos < blockLimit) {
                    block[blockPos++] = (byte) (bitBuffer & 255);
                    flushBlock(blockPos - headerSize);
                } else {
                    // The full block is sent first, and the partial byte becomes its own block.
                    flushBlock(blockPos - headerSize);
                    flushBits();
                }
            } else {
                flushBlock(blockPos - headerSize);
            }
        } else if (bitCount != 0) {
            flushBits();
        }
        // A single zero byte is written as the empty block that ends the data.
        flushRemaining();
        getBufferProcessor().finish(emptyBlock);
    }

    /**
     Writes the specified code into the current block.
     @param code The code for write.
     */
    @Override
    protected void writeCode(int code) {
        // Codes are packed least significant bit first. Bits above the current width are masked
        // off.
        int value = code & codeMask;
        bitBuffer |= value << bitCount;
        bitCount += getCurrentCodeBits();

        while (bitCount >= 8) {
            if (blockPos < blockLimit) {
                block[blockPos++] = (byte) (bitBuffer & 255);
                bitBuffer >>= 8;
                bitCount -= 8;
            } else {
                // The block is full: it is sent and refilled from the start. The loop repeats
                // without consuming bits, so the pending byte lands in the new block.
                flushBlock(blockPos - headerSize);
                blockPos = headerSize;
            }
        }
    }

    @Override
    protected void onCodeBitsChanged() {
        codeMask = (1 << getCurrentCodeBits()) - 1;
        super.onCodeBitsChanged();
    }

    /**
     * The argument is the data byte count. block[0] gets it and count + 1 bytes are written, e.g.
     * 255 data bytes write 256.
     */
    protected void flushBlock(int tableBitsSize) {
        block[0] = (byte) tableBitsSize;
        getBufferProcessor().write(block, tableBitsSize + 1);
    }

    protected void flushRemaining() {
        getBufferProcessor().write(new byte[1], 1);
    }

    private void flushBits() {
        byte[] data = null;

        if (headerSize > 0) {
            // With a header, the byte is written as a one-byte block with length 1.
            data = new byte[]{(byte) 1, (byte) (bitBuffer & 255)};
        } else {
            data = new byte[]{(byte) (bitBuffer & 255)};
        }

        getBufferProcessor().write(data, data.length);
    }
}
