/*
 * Packs LZW codes into bytes, least significant bit first, and writes them out as blocks made of a
 * count byte followed by up to 255 data bytes. writeCode fills the buffer after the header slot
 * and writes a full block whenever it runs out of room. finish writes the end code, flushes any
 * leftover data and partial byte, then a zero-length terminator block.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;

public class BlockBitWriter extends LzwEncoder {

    private int headerSize;
    private final int capacity;
    private final byte[] buffer;
    private int bufferPos;
    private final SeekableSink processor;
    private int bitBuffer;
    private int bitCount;

    public BlockBitWriter(SeekableSink bufferProcessor, int tableBitsSize) {
        this(bufferProcessor, tableBitsSize, 1, 0, 0, null, -1);
    }

    protected BlockBitWriter(SeekableSink processor, int tableBitsSize, int headerSize, int codeType, int alpha, Palette pal, int linesOffset) {
        super(tableBitsSize, codeType, alpha, pal, linesOffset);

        if (processor == null)
            throw new ArgumentNullException2("bufferProcessor");
        this.processor = processor;
        this.headerSize = headerSize;

        this.buffer = new byte[255 + this.headerSize];
        this.bufferPos = this.headerSize;
        this.capacity = this.buffer.length;
    }

    @Override
    public void finish(int alpha) {
        super.finish(alpha);
        this.writeCode(this.getEndCode());

        // Leftover bits are padded into one more byte; when the buffer has room it joins the last
        // block, otherwise the full block goes first and the byte is sent as its own one-byte
        // block.
        if (this.bufferPos != this.headerSize) {
            if (this.bitCount != 0) {
                if (this.bufferPos < this.capacity) {
                    this.buffer[this.bufferPos++] = (byte) (this.bitBuffer & 0xFF);
                    this.writeBlock(this.bufferPos - this.headerSize);
                } else {
                    this.writeBlock(this.bufferPos - this.headerSize);
                    this.flushBits();
                }
            } else {
                this.writeBlock(this.bufferPos - this.headerSize);
            }
        } else {
            if (this.bitCount != 0) {
                this.flushBits();
            }
        }

        this.writeEndBlock();

        this.processor.seekTo(alpha);
    }

    @Override
    protected void writeCode(int code) {
        int offset = (code & this.getCodeMask());

        this.bitBuffer |= offset << this.bitCount;
        this.bitCount += this.getCodeBits();

        // Each code adds getCodeBits bits above the pending ones; for example 9 bits on top of 3
        // pending give 12, one byte is stored and 4 bits wait. When the buffer is full the block
        // is written and the same byte is retried on the next pass.
        while (this.bitCount >= 8) {
            if (this.bufferPos < this.capacity) {
                this.buffer[this.bufferPos++] = (byte) (this.bitBuffer & 0xFF);
                this.bitBuffer = this.bitBuffer >> 8;
                this.bitCount -= 8;
            } else {
                this.writeBlock(this.bufferPos - this.headerSize);
                this.bufferPos = this.headerSize;
            }
        }
    }

    protected void writeBlock(int mode) {
        // The first buffer slot receives the data byte count, and that count plus one bytes are
        // written.
        this.buffer[0] = (byte) mode;
        this.processor.writeBytes(this.buffer, mode + 1);
    }

    protected void writeEndBlock() {
        // A single zero byte marks the end of the block sequence.
        this.processor.writeBytes(new byte[1], 1);
    }

    private void flushBits() {
        byte[] buf;

        if (this.headerSize > 0) {
            buf = new byte[2];
            buf[0] = 1;
            buf[1] = (byte) (this.bitBuffer & 0xFF);
        } else {
            buf = new byte[1];
            buf[0] = (byte) (this.bitBuffer & 0xFF);
        }

        this.processor.writeBytes(buf, buf.length);
    }
}
