/*
 * Reads values of a chosen bit width from a SubRangeStream, low bits of each byte first, and
 * passes whole byte runs through after dropping any partly read byte.
 */
package com.belvovio.viewer.internal.codec.compression;

import com.belvovio.viewer.internal.core.lib.shared.exceptions.EndOfStreamException;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;

public class BitReader {
    private final SubRangeStream source;
    private int currentByte;
    private int bitsUsed;

    public BitReader(SubRangeStream source) {

        this.source = source;
        // -1 marks that no byte is loaded, so the next readBits fetches one.
        this.bitsUsed = -1;
    }

    public final int readBytes(byte[] buffer, int offset, int length) {
        // Drops the rest of a partly read byte so byte reads start on a byte boundary.
        this.reset();
        return this.source.read(buffer, offset, length);
    }

    public final int readBits(int bitsCount) {
        int value = 0;
        int shift = 0;

        while (bitsCount > 0) {
            if ((bitsUsed < 0) || (8 <= bitsUsed)) {
                this.currentByte = this.source.readByte();
                this.bitsUsed = 0;
                if (this.currentByte == -1) {
                    throw new EndOfStreamException();
                }
            }

            int bits;
            // Takes only what is left in this byte: with bitsUsed 5 and bitsCount 6, 3 bits come
            // now and 3 from the next byte.
            if (bitsUsed + bitsCount - 8 > 0) {
                bits = 8 - bitsUsed;
            } else {
                bits = bitsCount;
            }

            // The & 0xff turns the (byte) 255 mask, which is -1 as a byte, back into 255.
            value |= (this.currentByte & (BIT_MASKS[bits - 1] & 0xff)) << shift;
            shift += bits;
            bitsCount -= bits;

            bitsUsed += bits;
            if (bitsUsed < 8) {
                this.currentByte = this.currentByte >> bits;
            }
        }

        return value;
    }

    public final void reset() {
        bitsUsed = -1;
    }

    private final static byte[] BIT_MASKS = new byte[]{
            1, 3, 7, 15, 31, 63, 127, (byte) 255
    };

}
