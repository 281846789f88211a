/*
 * Expands packed pixels through a table. lookup is indexed first by the whole source byte and then
 * by the pixel's slot within that byte, so each row holds the colors of every field that byte
 * value can carry. No state is kept between calls, so decoding can begin at any bit position.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Maps each source byte to a row of the lookup table and emits that row's entries for the pixels packed in the byte.
 */
public class LookupDecoder extends PaddedRasterStream {

    private final int[][] lookup;

    public LookupDecoder(int bitsPerPixel, int rasterWidth, int rasterHeight, int[][] argbColors, Rectangle2 boundingRectangle) {
        super(bitsPerPixel, rasterWidth, rasterHeight, boundingRectangle.copy());
        this.lookup = argbColors;
    }

    @Override
    protected void decodePixels(Object output, int[] outIndex, ByteBuffer2 data, int offset, int actualBitPtr, int count) {
        int[] argb = TypeHelper.convert(output, int[].class);
        int stride = getStride();
        int bpp = getBitsPerPixel();

        // Width of one source unit: 8 bits for sub-byte pixels; otherwise one pixel per unit,
        // always at slot 0.
        int frameWidth = Math.max(bpp, 8);

        int i = 0;
        int remains = count;
        int newBitPtr = actualBitPtr;
        while (i < count) {
            // Slot of the next pixel inside the current byte. With bpp 2 and a bit pointer of 4,
            // the slot is 2, and (8 - 4) / 2 = 2 pixels remain in the byte.
            int newPixIdx = newBitPtr / bpp;
            int clippedWidth = MathHelper.min(remains, (frameWidth - newBitPtr) / bpp);
            int[] pal = lookup[data.getByte(offset) & 0xFF];
            for (int j = 0; j < clippedWidth; j++) {
                argb[outIndex[0]++] = pal[newPixIdx];
                newPixIdx++;
                i++;
                remains--;
            }
            newBitPtr += clippedWidth * bpp;
            // When the byte is used up, the bit pointer goes back to 0 and offset steps by the
            // stride.
            if (newBitPtr == frameWidth) {
                newBitPtr = 0;
                offset += stride;
            }
        }
    }

}
