package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.components.api.system.codecs.image.FlushableSink;
import com.belvovio.viewer.internal.components.api.system.exceptions.ArgumentNullException3;

/// Encodes pixel data to GIF LZW data blocks.
public class GifLzwEncoder extends LzwEncoder {

    /// The maximal size of a block of LZW compressed data.
    private final static int BLOCK_SIZE = 0xff;

    private final FlushableSink output;

    /**
     * A byte holds up to 255 only as a negative number, so it is always read through & 0xff.
     */
    private byte blockLength;
    private byte[] blockBuffer = new byte[BLOCK_SIZE];
    private int bitBuffer;
    private int bitCount;

    public GifLzwEncoder(FlushableSink bufferProcessor, int tableBitsSize) {
        super(tableBitsSize, 2);

        if (bufferProcessor == null) {
            throw new ArgumentNullException3("bufferProcessor");
        }

        output = bufferProcessor;
    }

    @Override
    public void finish(int numOfOpaquePixelsInRow) {

        // The pending string's code must precede the end code, and both must precede the final
        // flush.
        super.finish(numOfOpaquePixelsInRow);
        
        //write end code
        writeCode(getEndCode());

        // Flush the pending block.
        if ((blockLength & 0xff) > 0) {
            flushBlock(blockLength);
            blockLength = 0;
        }

        // Write the remaining bits of the last code.
        if (bitCount > 0) {
            // The remaining bits go into the high end of one byte, padded with zero bits below.
            blockBuffer[blockLength++ & 0xff] = (byte) (bitBuffer << (8 - bitCount));
        }

        // Writing last bytes.
        output.writeBytes(blockBuffer, blockLength & 0xff);
        output.setLevel(numOfOpaquePixelsInRow);

        // Cleared so the next encoding starts with an empty bit and block buffer.
        bitCount = 0;
        blockLength = 0;
        bitBuffer = 0;
    }

    @Override
    protected int adjustThreshold(int value) {
        // Widens one code earlier. Example with codeSize 8 at width 9: 512 - 258 - 1 = 253.
        return value - 1;
    }

    @Override
    protected void writeCode(int code) {
        // Codes are packed high-order first. At most 7 leftover bits plus a 12-bit code are
        // pending, which fits an int, and bits above bitCount are dropped by the byte cast.
        bitBuffer = (bitBuffer << getCodeWidth()) | code;
        bitCount += getCodeWidth();

        while (bitCount >= 8) {

            blockBuffer[blockLength++ & 0xff] = (byte) (bitBuffer >> (bitCount - 8));

            // BLOCK_SIZE 255 is the largest GIF data sub-block.
            if ((blockLength & 0xff) == blockBuffer.length) {
                // blockBuffer is full, need to flush it
                flushBlock(blockLength);
                blockBuffer = new byte[BLOCK_SIZE];
                // set blockLength to 0
                blockLength = 0;
            }

            bitCount -= 8;
        }
    }

    private void flushBlock(byte blockLength) {
        output.writeBytes(blockBuffer, blockLength & 0xff);
    }
}
