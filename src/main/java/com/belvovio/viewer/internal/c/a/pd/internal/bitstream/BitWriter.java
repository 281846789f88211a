/*
 * Packs variable-length codes into a byte buffer, most significant bit first, and passes finished
 * bytes to an OutputSink. writeBits ORs each code into the byte at bufferPos, which comes from
 * BitBuffer, and freeBits counts the empty low bits of that byte. The buffer flushes itself once
 * it is nearly full. Every byte after the current one must stay zeroed, because writes only OR
 * bits in.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.BitMasks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.OutputSink;

public class BitWriter extends BitBuffer {
    private final OutputSink sink;
    private final byte[] buffer;
    private final int capacity;
    /**
     * Unused bits left in the byte at bufferPos; 8 means that byte is still empty.
     */
    private int freeBits = 8;

    public BitWriter(OutputSink sink, int size) {
        this.sink = sink;
        this.buffer = ColorBlend.toBytes((long) size);
        // Caches the length of the buffer that ColorBlend.toBytes returned, which the fill check
        // in writeBits uses.
        this.capacity = this.buffer.length;
    }

    /**
     * Moves past a partly filled byte so the next code starts on a byte boundary, leaving that
     * byte's unused low bits zero; an empty current byte is left alone.
     */
    public void flushByte() {
        if (this.freeBits != 8) {
            ++this.bufferPos;
            this.freeBits = 8;
        }
    }

    public void finish() {
        // flushBuffer writes only the bytes before bufferPos, so call flushByte first if a partly
        // filled last byte must be written too.
        this.flushBuffer();
        this.sink.flush();
    }

    // Appends the code's bits, most significant first, to the byte buffer.
    public void writeBits(FilterCode code) {
        int length = code.getType();
        int bits = code.getMode();

        // When the code is longer than the room left, the top freeBits of its remaining bits fill
        // the current byte; for example, length 10 with 8 free puts bits >> 2 here and carries 2
        // bits to the next byte.
        while (length > this.freeBits) {
            this.buffer[this.bufferPos] = (byte) (this.buffer[this.bufferPos] & 255 | bits >> length - this.freeBits);
            length -= this.freeBits;
            ++this.bufferPos;
            this.freeBits = 8;
        }

        // The remaining length bits, masked by BitMasks.masks[length], go just below the bits
        // already in the byte, and an exactly filled byte moves the position on.
        this.buffer[this.bufferPos] = (byte) (this.buffer[this.bufferPos] & 255 | (byte) ((bits & BitMasks.masks[length]) << this.freeBits - length) & 255);
        this.freeBits -= length;
        if (this.freeBits == 0) {
            ++this.bufferPos;
            this.freeBits = 8;
        }

        // Flushes once fewer than three bytes remain past bufferPos.
        if (this.bufferPos + 3 > this.capacity) {
            this.flushBuffer();
        }

    }

    // Writes the complete bytes and keeps a partly filled last byte at the start.
    private void flushBuffer() {
        if (this.bufferPos > 0) {
            this.sink.write(this.buffer, this.bufferPos);
            // writeBits ORs into existing bytes, so everything after the byte that is kept has to
            // be zeroed again.
            if (this.freeBits == 8) {
                ArrayUtils.clear(this.buffer, 0, this.buffer.length);
            } else {
                this.buffer[0] = this.buffer[this.bufferPos];
                ArrayUtils.clear(this.buffer, 1, this.buffer.length - 1);
            }

            this.bufferPos = 0;
        }
    }
}
