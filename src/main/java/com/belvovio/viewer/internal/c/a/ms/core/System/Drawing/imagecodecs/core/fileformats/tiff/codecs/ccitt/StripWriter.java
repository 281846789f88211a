/*
 * Packs variable-length CCITT codes most-significant-bit first into a fixed byte buffer and passes
 * filled bytes to an IAdvancedBufferProcessor. writeFaxEntry ORs each code's bits in, so bytes
 * must be zero before they are written. flushData hands over only complete bytes and carries a
 * partial byte forward to position 0. finishWriting flushes and then calls finishRow on the
 * processor.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.BufferHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.TiffUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IAdvancedBufferProcessor;

public class StripWriter extends StripDataContainer {
	private final IAdvancedBufferProcessor bufferProcessor;
	private final int bufferLength;
	private final byte[] buffer;
	/**
	 * Free bits left in the byte at currentIndex; 8 means that byte is still empty.
	 */
	private int bitCount = 8;

    public StripWriter(IAdvancedBufferProcessor bufferProcessor, int bufferSize) {
        this.bufferProcessor = bufferProcessor;
        this.buffer = BufferHelper.allocate(bufferSize);
        this.bufferLength = this.buffer.length;
    }

    /**
     * Skips the unused low bits of a partial byte, leaving them as whatever the byte already held;
     * calling this before finishWriting makes the last partial byte part of what is flushed.
     */
    public void alignEncodingArray() {
        if (this.bitCount != 8) {
            ++this.currentIndex;
            this.bitCount = 8;
        }
    }

    public void finishWriting() {
        flushData();
        this.bufferProcessor.finishRow();
    }

    public void writeFaxEntry(CcittFaxEncode encode) {
        int count = encode.getCodeLength();
        int data = encode.getCodeValue();
        // Example: with 5 free bits, a 7-bit code puts its top 5 bits (data >> 2) into the current
        // byte, then moves on with 2 bits left for the next byte.
        while (count > this.bitCount) {
            this.buffer[this.currentIndex] |= (data >> (count - this.bitCount));
            count -= this.bitCount;
            ++this.currentIndex;
            this.bitCount = 8;
        }

        // The remaining count bits, masked with TiffUtils.Msbmask[count], are shifted up to sit
        // just below the bits already used; in the example above, they are shifted left by 6.
        this.buffer[this.currentIndex] |= (byte) ((data & TiffUtils.Msbmask[count]) << (this.bitCount - count));
        this.bitCount -= count;
        if (this.bitCount == 0) {
            ++this.currentIndex;
            this.bitCount = 8;
        }

        // Keeps at least 3 bytes of headroom for the next code; with a 16-byte buffer, a flush
        // happens once currentIndex reaches 14.
        if (this.currentIndex + 3 > this.bufferLength) {
            flushData();
        }
    }

    private void flushData() {
        // Nothing is passed on when no byte is complete, even if a partial byte holds bits.
        if (this.currentIndex > 0) {
            this.bufferProcessor.processBuffer(this.buffer, this.currentIndex);
            if (this.bitCount == 8) {
                ArrayHelper.clear(this.buffer, 0, this.buffer.length);
            } else {
                // keep the partially written byte at the start of the buffer
                this.buffer[0] = this.buffer[this.currentIndex];
                ArrayHelper.clear(this.buffer, 1, this.buffer.length - 1);
            }

            this.currentIndex = 0;
        }
    }
}
