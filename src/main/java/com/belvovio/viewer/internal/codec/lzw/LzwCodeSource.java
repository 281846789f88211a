/*
 * Supplies codes to LzwDecoder by unpacking them most-significant bit first from byte blocks
 * fetched on demand from the CodecProvider. A failed fetch is reported through the returned
 * state's flag and name rather than by an exception.
 */
package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.codecs.CodecProvider;
import com.belvovio.viewer.internal.imaging.raster3.RenderOptionsState;
import com.belvovio.viewer.internal.imaging.raster3.StyleData;
import com.belvovio.viewer.internal.system.ArgumentNullException3;

public class LzwCodeSource extends LzwDecoder {

    private final CodecProvider bufferReader;
    private byte[] buffer;

    private int bufferEnd;
    private int bitBuffer;

    /**
     * Holds 8 minus the number of unread bits at the low end of bitBuffer, so the starting 8 means
     * none.
     */
    private int bitCount = 8;
    private int bufferPos;

    public LzwCodeSource(CodecProvider bufferReader, int initialCodeLength) {
        super(initialCodeLength, 2);

        if (bufferReader == null) {
            throw new ArgumentNullException3("bufferReader");
        }

        this.bufferReader = bufferReader;
    }

    @Override
    protected int adjustThreshold(int growThreshold) {
        return growThreshold - 1;
    }

    @Override
    protected RenderOptionsState readCode() {
        this.bitCount = this.bitCount + getCodeWidth();

        RenderOptionsState state = new RenderOptionsState();
        state.flag = true;
        while (this.bitCount > 8) {
            if (this.bufferPos < this.bufferEnd) {
                this.bitBuffer = (this.bitBuffer << 8) | (this.buffer[this.bufferPos++] & 0xff);
                this.bitCount = this.bitCount - 8;
            } else {
                StyleData styleData = this.bufferReader.getCodec().copy();
                // A non-zero status stops the fill and returns flag false; a zero status replaces
                // the current block with the fetched bytes, of which rowIndex are valid.
                int status = styleData.columnIndex;
                // A non-zero status means the next block could not be read
                if (status != 0) {
                    state.flag = false;
                    state.name = styleData.name;
                    break;
                } else {
                    this.buffer = styleData.bytes;
                    this.bufferEnd = styleData.rowIndex;
                    this.bufferPos = 0;
                }
            }
        }

        // Example with 9-bit codes from empty: bitCount 17 loads two bytes and drops to 1, so a
        // shift of 7 takes the top 9 of those 16 bits and keeps 7 for the next code.
        state.value = (this.bitBuffer >> (8 - this.bitCount)) & getCodeMask();
        return state;
    }
}
