/*
 * Packs variable-length codes most-significant-bit first into a byte buffer and writes the
 * finished bytes to an ImageSink. bitsFree counts the unused low bits of the byte at byteCount.
 * writeCode fills that byte and moves on, and flushBuffer writes only complete bytes while keeping
 * the partial one. alignToByte2 closes the partial byte, so calling it before finish makes finish
 * write that byte too.
 */
package com.belvovio.viewer.internal.ccitt.decode;

import com.belvovio.viewer.internal.imaging.buffers.ArrayUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.BitMasks;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ByteArrayUtils;
import com.belvovio.viewer.internal.jpeg.decoder2.ImageSink;

public class PackedBitWriter extends BitBuffer {
    private final ImageSink output;
    private final byte[] buffer3;
    private final int bufferSize;
    private int bitsFree = 8;

    public PackedBitWriter(ImageSink output, int capacity) {
        this.output = output;
        this.buffer3 = ByteArrayUtils.allocate(capacity);
        this.bufferSize = this.buffer3.length;
    }

    public void alignToByte2() {
        if (this.bitsFree != 8) {
            ++this.byteCount;
            this.bitsFree = 8;
        }

    }

    public void finish() {
        this.flushBuffer();
        this.output.finish();
    }

    /**
     * Example: with 3 bits free, the 5-bit code 10110 puts 101 into the current byte and the low
     * bits 10 at the top of the next byte, leaving 6 bits free. A flush happens when fewer than 3
     * bytes of room remain after byteCount.
     */
    public void writeCode(CodeSpec code) {
        int bitCount = code.getFirst();
        int bits = code.getSecond();

        while (bitCount > this.bitsFree) {
            this.buffer3[this.byteCount] = (byte) (this.buffer3[this.byteCount] & 255 | bits >> bitCount - this.bitsFree);
            bitCount -= this.bitsFree;
            ++this.byteCount;
            this.bitsFree = 8;
        }

        this.buffer3[this.byteCount] = (byte) (this.buffer3[this.byteCount] & 255 | (byte) ((bits & BitMasks.lowBitMasks[bitCount]) << this.bitsFree - bitCount) & 255);
        this.bitsFree -= bitCount;
        if (this.bitsFree == 0) {
            ++this.byteCount;
            this.bitsFree = 8;
        }

        if (this.byteCount + 3 > this.bufferSize) {
            this.flushBuffer();
        }

    }

    private void flushBuffer() {
        if (this.byteCount > 0) {
            this.output.write(this.buffer3, this.byteCount);
            // The buffer must be cleared after writing, because writeCode ORs bits into existing
            // bytes. If no byte is partly filled the whole buffer is cleared; otherwise the
            // partial byte is moved to index 0 and the rest is cleared.
            if (this.bitsFree == 8) {
                ArrayUtils.clear(this.buffer3, 0, this.buffer3.length);
            } else {
                // carry the partially filled byte over to the start of the buffer
                this.buffer3[0] = this.buffer3[this.byteCount];
                ArrayUtils.clear(this.buffer3, 1, this.buffer3.length - 1);
            }

            this.byteCount = 0;
        }
    }
}
