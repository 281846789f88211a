package com.belvovio.viewer.internal.c.a.t.b.lzw;

import com.belvovio.viewer.internal.c.a.t.b.sinks.IntSink;

public class LzwStreamEncoder extends LzwEncoder {
    private final byte[] buffer;
    private final int bufferLimit;
    /**
     * Number of bytes reserved at the start of buffer. writeBuffer stores the block length in
     * buffer[0].
     */
    private int flags = 1;
    private int bits;
    private int bitBuffer;
    private int bufferPos;
    private int mask;

    public LzwStreamEncoder(IntSink bufferProcessor, int codeSize) {
        // Passes 1 as the reserved prefix and 0 as the base early change value.
        this(bufferProcessor, codeSize, 1, 0);
    }

    protected LzwStreamEncoder(IntSink bufferProcessor, int codeSize, int lastCodes, int contBuffPos) {
        super(bufferProcessor, codeSize, contBuffPos);
        this.flags = lastCodes;
        // 255 data bytes plus the prefix, so a block length always fits in one byte.
        this.buffer = new byte[255 + flags];

        bufferPos = flags;
        bufferLimit = this.buffer.length;
        mask = (1 << getCodeBits()) - 1;
    }

    @Override
    public void emit(int index) {
        // emit current encoded buffer
        super.emit(index);

        // emit END_OF_INFORMATION command
        emitCode(getEndCode());

        // bufferPos above flags means data bytes are still buffered.
        if (bufferPos != flags) {
            // Fewer than 8 bits remain after emitCode, since its loop drains every full byte.
            if (bits != 0) {
                // check if last word in buffer can be stored in one byte.
                if (bufferPos < bufferLimit) {
                    // flush last byte
                    buffer[bufferPos++] = (byte) (bitBuffer & 0xff);

                    // flush last pass bytes
                    writeBuffer(bufferPos - flags);
                } else {
                    // write current buffer
                    writeBuffer(bufferPos - flags);

                    // write last word
                    flushBits();
                }
            } else {
                // just flush current pass bytes
                writeBuffer(bufferPos - flags);
            }
        } else if (bits != 0) {
            flushBits();
        }

        // write 0-size block which finishes the data
        writeEndBlock();

        // The index reaches the sink only after all blocks and the terminator are written.
        getOutput().accept(index);
    }

    @Override
    protected void emitCode(int code) {

        // just ensure that the code doesn't contain the bit which is out
        // of the mask
        int masked = code & mask;

        // set code state into the bitsBuffer corresponding to current bit
        // offset
        bitBuffer |= masked << bits;

        // Up to 7 leftover bits plus a 12-bit code, at most 19 bits, which the int accumulator
        // holds.
        bits += getCodeBits();

        // check if at least one byte in bitsBuffer can be saved into the output
        // buffer
        while (bits >= 8) {

            // When the buffer is full it is written and reset, and the loop repeats to store the
            // same byte.
            if (bufferPos < bufferLimit) {
                // save byte to bit buffer
                buffer[bufferPos++] = (byte) (bitBuffer & 0xff);

                // prepare buffer for next bits
                bitBuffer >>= 8;
                bits -= 8;
            } else {
                // write current buffer
                writeBuffer(bufferPos - flags);

                // reset buffer for writing to the same buffer from 1st position
                bufferPos = flags;
            }
        }
    }

    @Override
    protected void onCodeBitsChanged() {
        mask = (1 << getCodeBits()) - 1;
        super.onCodeBitsChanged();
    }

    protected void writeBuffer(int bufferLength) {
        // The cast stores 255 as 0xFF. The length byte plus bufferLength data bytes are written
        // from index 0.
        buffer[0] = (byte) bufferLength;
        getOutput().write(buffer, bufferLength + 1);
    }

    protected void writeEndBlock() {
        // A zero-length block terminates the data.
        byte[] bytes = new byte[1];
        getOutput().write(bytes, bytes.length);
    }

    private void flushBits() {
        byte[] cmd;
        // With a reserved prefix, the last byte is written as its own block of length 1.
        if (flags > 0) {
            cmd = new byte[2];
            cmd[0] = 1;
            cmd[1] = (byte) (bitBuffer & 0xff);
        } else {
            cmd = new byte[1];
            cmd[0] = (byte) (bitBuffer & 0xff);
        }

        getOutput().write(cmd, cmd.length);
    }
}
