/*
 * Converts pixels of three consecutive bytes into opaque packed ARGB ints by summing entries of
 * the base class's lookupTable, one per byte and segment, and shifting the sum right by 16 bits.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.PageDescriptor;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RgbLutDecoder extends YCbCrConverterBase {
    private final int pixelStride;

    public RgbLutDecoder(int bitsPerSample, int stride, int mode, Rectangle2 swap, PageDescriptor offset) {
        super(bitsPerSample, stride, mode, swap.copy(), offset);


        // Pixels start pixelStride bytes apart; with bitsPerSample 24 that is 3, just past the
        // three bytes read.
        this.pixelStride = bitsPerSample / 8;
    }

    @Override
    protected void decodeInto(Object target, int[] index, ByteBuffer2 buffer, int offset, int bitsPerSample,
                              int channels) {
        int[] result = TypeHelper.cast(target, int[].class);
        for (int i = 0; i < channels; i++) {
            byte yByte = buffer.getByte(offset);
            byte cbByte = buffer.getByte(offset + 1);
            byte crByte = buffer.getByte(offset + 2);
            // The sum is taken before the shift; & 0xFF keeps each signed byte as an index 0..255
            // within its 256-entry segment.
            int pr = this.lookupTable[yByte & 0xFF] + this.lookupTable[768 + (crByte & 0xFF)] >> 16;
            int pg = this.lookupTable[256 + (yByte & 0xFF)] + this.lookupTable[1024 + (cbByte & 0xFF)] + this.lookupTable[1280 + (crByte & 0xFF)] >> 16;
            int pb = this.lookupTable[512 + (yByte & 0xFF)] + this.lookupTable[1536 + (cbByte & 0xFF)] >> 16;
            if (pr < 0) {
                pr = 0;
            } else if (pr > 255) {
                pr = 255;
            }
            if (pg < 0) {
                pg = 0;
            } else if (pg > 255) {
                pg = 255;
            }
            if (pb < 0) {
                pb = 0;
            } else if (pb > 255) {
                pb = 255;
            }
            // -16777216 is 0xFF000000, so alpha is always 255.
            result[index[0]++] = -16777216 | pr << 16 | pg << 8 | pb;
            offset += this.pixelStride;
        }
    }
}
