/*
 * Encodes variable-width LZW codes into length-prefixed blocks. Code bits are packed least
 * significant first into pending, and a block is emitted each time 255 data bytes collect. flush
 * writes the end code, pushes out leftover bytes and bits, then writes a zero byte.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;

public class LzwEncoder extends LzwEncoder2 {

    private final int bufferLimit;
    /**
     * Slots before codeOffset are reserved; slot 0 receives the block length in flushBlock.
     */
    private final byte[] pending;
    private int bitCount;
    private int bitBuffer;
    /**
     * The constructor sets this to i, the index where block data starts.
     */
    private int codeOffset;
    private int bufferPos;
    private int codeMask;

    public LzwEncoder(ImageSink stream, int codeSize) {
        this(stream, codeSize, 1, 0);
    }

    protected  LzwEncoder(ImageSink stream, int codeSize, int i, int i2) {
        super(stream, codeSize, i2);
        codeOffset = 1;
        codeOffset = i;
        pending = new byte[255 + codeOffset];
        bufferPos = codeOffset;
        bufferLimit = pending.length;
        codeMask = (1 << getCodeSize()) - 1;
    }

    /**
     * After the end code is written, leftover bytes and bits are emitted, then a zero length byte,
     * then the writer skips rows.
     */
    @Override
    public void flush(int i) {
        super.flush(i);

        writeCode(getEndCode());

        if (bufferPos != codeOffset) {
            if (bitCount != 0) {
                // A leftover partial byte joins the current block when there is room. Otherwise
                // the full block goes out and the bits follow as a one-byte block.
                if (bufferPos < bufferLimit) {
                    pending[bufferPos++] = (byte) (bitBuffer & 255);
                    flushBlock(bufferPos - codeOffset);
                } else {
                    flushBlock(bufferPos - codeOffset);
                    flushBits();
                }
            } else {
                flushBlock(bufferPos - codeOffset);
            }
        } else if (bitCount != 0) {
            flushBits();
        }

        // Writes a single zero byte, which reads back as a zero-length block.
        initTable();

        getWriter().skipRows(i);
    }

    /**
     * Example: with code size 9 and code 0x100, byte 0x00 is stored and 1 bit (value 1) is held
     * over.
     */
    @Override
    protected void writeCode(int code) {
        int i = code & codeMask;
        bitBuffer |= i << bitCount;
        bitCount += getCodeSize();
        while (bitCount >= 8) {
            if (bufferPos < bufferLimit) {
                pending[bufferPos++] = (byte) (bitBuffer & 255);
                bitBuffer >>= 8;
                bitCount -= 8;
            } else {
                // block is full: emit it and start a new one
                flushBlock(bufferPos - codeOffset);
                // After a full block is emitted, the loop goes on storing the held bits into the
                // fresh block.
                bufferPos = codeOffset;
            }
        }
    }

    @Override
    protected void onCodeSizeChanged() {
        codeMask = (1 << getCodeSize()) - 1;
        super.onCodeSizeChanged();
    }

    /**
     * Sets slot 0 to the data length and writes the length byte plus count data bytes.
     */
    protected void flushBlock(int count) {
        pending[0] = (byte) count;
        getWriter().write(pending, count + 1);
    }

    protected void initTable() {
        getWriter().write(new byte[1], 1);
    }

    /**
     * Writes the held bits as one byte, with a length prefix of 1 when block slots are reserved.
     */
    private void flushBits() {
         byte[] bytes;
        if (codeOffset > 0) {
            bytes = new byte[2];
            bytes[0] = 1;
            bytes[1] = (byte)(bitBuffer & 255);
        } else {
            bytes = new byte[1];
            bytes[0] = (byte)(bitBuffer & 255);
        }
        getWriter().write(bytes, bytes.length);
    }
}
