package com.belvovio.viewer.internal.c.a.t.b.bitstream;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SinkWithMode;
import com.belvovio.viewer.internal.imaging.engine.formats.base.memory.ByteArrayFactory;
import com.belvovio.viewer.internal.imaging.engine.formats.base.palettes.BitMasks;

/**
 * Writes encoded data to an output sink.
 */
public class BitWriter extends BitBuffer
{
    /**
     * Packs codes most significant bit first; freeBits counts the still free low bits of
     * buffer[position].
     */
    private final SinkWithMode sink;
    private final byte[] buffer;
    private final int capacity;
    private int freeBits;

    /**
     * Initializes a new instance of the {@link BitWriter} class.
     *
     * @param sinkInternal
     *            The encoded data output stream.
     * @param bytesPerRow
     *            The size of the buffer to allocate.
     */
    public BitWriter(final SinkWithMode sinkInternal, final int bytesPerRow) {
        this.freeBits = 8;
        this.sink = sinkInternal;
        this.buffer = ByteArrayFactory.getDefault(0).allocate(bytesPerRow);
        this.capacity = this.buffer.length;
    }

    /**
     * Allocates remaining bits for byte, if necessary,
     * to get a fully byte-filled output buffer.
     */
    public final void padToByte() {
        if (this.freeBits != 8) {
            // Steps past a partly filled byte so the next flush includes it; its unused low bits
            // stay unchanged.
            ++this.position;
            this.freeBits = 8;
        }
    }

    /**
     * Flushes the buffer and finishes the sink.
     */
    public final void finish() {
        // A partly filled byte is written only if padToByte was called first.
        this.flush();
        this.sink.finish();
    }

    /**
     * Writes the specified code to the buffer, flushing it when it is nearly full.
     *
     * @param codeTable
     *            The code with its bit length.
     */
    public final void write(final CodeTable codeTable) {
        int bitLength = codeTable.getBitLength();
        int code = codeTable.getCode();
        // Fills the current byte with the high bits until the rest fits. The code must fit in
        // bitLength bits, since these shifts do not mask higher bits.
        while (bitLength > this.freeBits) {
            this.buffer[this.position] = (byte)(this.buffer[this.position] & 0xFF | code >> bitLength - this.freeBits);
            bitLength -= this.freeBits;
            ++this.position;
            this.freeBits = 8;
        }
        // Empty byte, 7-bit code 3: gives 3 << 1 = 0b00000110 and leaves 1 free bit.
        this.buffer[this.position] = (byte)(this.buffer[this.position] & 0xFF | (byte)((code & BitMasks.MASKS[bitLength]) << this.freeBits - bitLength) & 0xFF);
        this.freeBits -= bitLength;
        if (this.freeBits == 0) {
            ++this.position;
            this.freeBits = 8;
        }
        // Flushes once fewer than three bytes remain past position, leaving room for the next code
        // to span bytes.
        if (this.position + 3 > this.capacity) {
            this.flush();
        }
    }

    private void flush() {
      if (this.position <= 0) {
        return;
      }
      // Writes only completed bytes; buffer[position] is partial when freeBits is below 8.
      this.sink.write(this.buffer, this.position);
      // freeBits 8 means no partial byte, so the whole buffer is cleared.
      if (this.freeBits == 8) {
        BaseArray.clearBytes(this.buffer, 0, this.buffer.length);
      }
      else {
        // Keeps the partly written byte at the start of the buffer.
        this.buffer[0] = this.buffer[this.position];
        BaseArray.clearBytes(this.buffer, 1, this.buffer.length - 1);
      }
      this.position = 0;
    }
}
