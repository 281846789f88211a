/*
 * Packs codes from LzwEncoderBase most significant bit first into blocks of up to 255 bytes and
 * hands each full block to a SinkWithMode.
 */
package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SinkWithMode;

public class LzwStreamEncoder extends LzwEncoderBase {
    private final SinkWithMode sink;

    public LzwStreamEncoder(SinkWithMode sink, int tableBitsSize) {
        super(tableBitsSize, 2);
        if (sink == null) {
            throw new ArgumentNullException3("bufferProcessor");
        } else {
            this.sink = sink;
        }
    }

    @Override
    public void finish(int last) {
        super.finish(last);
        this.emitCode(this.getEndCode());
        if ((this.blockLength & 255) > 0) {
            this.flushBlock(this.blockLength);
        }

        this.blockLength = (byte)(this.blockLength ^ this.blockLength);
        if (this.bitCount > 0) {
            // For example, 3 leftover bits are shifted up by 5 so that the unused low bits are
            // zero.
            byte b = (byte)(this.bitBuffer << 8 - this.bitCount);
            this.block[this.blockLength++ & 255] = b;
        }

        this.sink.write(this.block, this.blockLength & 255);
        this.sink.setLevel(last);
        this.bitCount = this.blockLength = (byte)(this.blockLength ^ this.blockLength);
        this.bitBuffer = 0;
    }

    @Override
    protected int adjustCodeLimit(int incomingCodeLimit) {
        return incomingCodeLimit - 1;
    }

    private int bitBuffer;
    private byte blockLength;
    private byte[] block = new byte[255];
    private int bitCount;

    @Override
    protected void emitCode(int code) {
        // Only the low bitCount bits of bitBuffer are still unwritten. Example: code 256 at 9 bits
        // with nothing pending gives bitCount 9, writes byte 128 and leaves 1 bit.
        this.bitBuffer = this.bitBuffer << this.getCodeBits() | code;
        this.bitCount += this.getCodeBits();

        while (this.bitCount >= 8) {
            byte b = (byte)(this.bitBuffer >> this.bitCount - 8);
            this.block[this.blockLength++ & 255] = b;
            // blockLength is a byte read with & 255, so it counts 0 to 255; a full block is handed
            // off and a fresh array takes its place.
            if ((this.blockLength & 255) == this.block.length) {
                this.flushBlock(this.blockLength);
                this.block = new byte[255];
                this.blockLength = (byte)(this.blockLength ^ this.blockLength);
            }

            this.bitCount -= 8;
        }

    }

    private void flushBlock(byte length) {
        this.sink.write(this.block, length & 255);
    }
}
