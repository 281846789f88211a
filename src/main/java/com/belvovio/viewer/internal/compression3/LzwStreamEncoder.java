package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ControlledWriter;
import com.belvovio.viewer.internal.flags.TypeCast;

public class LzwStreamEncoder extends LzwEncoder2 {
    /**
     * The number of bits remaining in bitBuffer
     */
    private int bitCount;
    /**
     * Bits waiting to be written out, right-aligned
     */
    private int bitBuffer;
    /**
     * Current buffer of data to be written out
     */
    private byte[] outputBuffer;
    /**
     * Number of bytes in buffer
     */
    private int bufferLength;

    /**
     * Create LZW stream encoder using specified buffer writer
     *
     * @param processor The buffer processor
     * @param level     The minimum bit count to use
     */
    public LzwStreamEncoder(ControlledWriter processor, int level) {
        super(processor, level, 2);
        this.outputBuffer = new byte[255];
    }

    /**
     * End LZW stream
     *
     * @param level The compression level
     */
    @Override
    public void flush(int level) {
        // The last matched string must be written before the end code.
        super.flush(level);

        // Write an end of data code
        writeCode(getEndCode());
        // Write remaining buffered data
        if (bufferLength > 0) {
            writeBuffer(bufferLength);
        }
        bufferLength = 0;
        if (bitCount > 0) {
            // Pads the partial byte with zeros on the right: 3 pending bits 101 become 10100000.
            outputBuffer[bufferLength++] = TypeCast.toByte(bitBuffer << (8 - bitCount), 9);
        }
        getBufferProcessor().write(outputBuffer, bufferLength);
        getBufferProcessor().setLevel(level);
        // State is cleared so the encoder can start another stream.
        bitCount = 0;
        bufferLength = 0;
        bitBuffer = 0;
    }

    @Override
    protected int limitCodes(int maxCode) {
        return maxCode - 1;
    }

    /**
     * Writes a code to buffer. Outputs any accumulated data first if the maximum buffer size is reached.
     *
     * @param code The code
     */
    @Override
    protected void writeCode(int code) {
        // Only the low bitCount bits matter; at most 19 are pending, so the int holds them. Codes
        // are packed most significant bit first, matching LzwStreamDecoder.
        bitBuffer = (bitBuffer << getCurrentBits()) | code;
        bitCount += getCurrentBits();

        while (bitCount >= 8) {
            outputBuffer[bufferLength++] = TypeCast.toByte(bitBuffer >> (bitCount - 8), 9);
            if (bufferLength == outputBuffer.length) {
                writeBuffer(bufferLength);
                // A fresh array, so the one just passed to the writer is not written to again.
                outputBuffer = new byte[255];
                bufferLength = 0;
            }
            bitCount -= 8;
        }
    }

    /**
     * Write bytes to bufferProcessor using specified bytes count
     *
     * @param bytesCount Bytes count to write from buffer
     */
    private void writeBuffer(int bytesCount) {
        getBufferProcessor().write(outputBuffer, bytesCount);
    }
}
