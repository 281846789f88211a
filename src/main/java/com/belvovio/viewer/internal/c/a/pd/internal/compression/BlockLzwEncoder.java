/*
 * Packs variable-width LZW codes into 255-byte blocks, most significant bit first, and hands each
 * full block to the output sink. The base encoder calls emitCode for every code. flush writes the
 * end code, the partly filled block and a final zero-padded byte, then finishes the sink and
 * clears the bit state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.output.OutputSink;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

public class BlockLzwEncoder extends LzwEncoderBase {
    private int bitBuffer;
    private int bitCount;
    private int blockLength;
    private byte[] block;

    public BlockLzwEncoder(OutputSink bufferProcessor, int tableBits) {
        super(bufferProcessor, tableBits, 2);
        this.block = new byte[255];
    }

    @Override
    public void flush(int streamBufferIndex) {
        super.flush(streamBufferIndex);
        emitCode(getEndCode());

        if (blockLength > 0)
            writeBlock(blockLength);
        blockLength = 0;
        // Now flush the bits remaining in the bit buffer.
        if (bitCount > 0) {
            // Moves the leftover bits to the top of the byte, so the low (8 - bitCount) bits are
            // zero padding.
            block[blockLength++] = TypeHelper.castToByte(Integer.valueOf(bitBuffer << (8 - bitCount)), 9);
        }
        getBufferProcessor().write(block, blockLength);

        getBufferProcessor().finish(streamBufferIndex);

        // Clear the variables.
        bitCount = bitBuffer = blockLength = 0;
    }

    @Override
    protected int adjustMaxCode(int code) {
        // Lowers maxCode by one from the base value. With codeBits 8 and 9-bit codes it is 512 -
        // 258 - 1 = 253, so the encoder widens codes right after it assigns code 511.
        return code - 1;
    }

    @Override
    protected void emitCode(int code) {
        bitBuffer = (bitBuffer << getCodeSize()) | code;
        bitCount += getCodeSize();

        while (bitCount >= 8) {
            block[blockLength++] = TypeHelper.castToByte(Integer.valueOf(bitBuffer >> (bitCount - 8)), 9);
            // 'Flush' the buffer if we have reached the maximum block size
            if (blockLength == block.length) {
                writeBlock(blockLength);
                block = new byte[255]; // New block
                blockLength = 0;
            }
            bitCount -= 8;
        }
    }

    private void writeBlock(int length) {
        getBufferProcessor().write(block, length);
    }
}
