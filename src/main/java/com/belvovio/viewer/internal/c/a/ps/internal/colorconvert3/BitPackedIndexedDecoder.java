/*
 * Expands pixels narrower than a byte into int colors by table lookup instead of bit masking. Each
 * source byte selects a palette row that already holds the decoded color for every pixel slot in
 * that byte, and the bit offset picks the slot.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.core.render.ps.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;

/**
 * Pixel writer to read from 1, 2, and 4 bits per pixel images.
 */
public class BitPackedIndexedDecoder extends PackedPixelWriter {
    /**
     * Indexed first by the whole source byte value, then by pixel slot within that byte, counted
     * as bitOffset divided by bits per pixel.
     */
    private final int[][] palette;  // pre-converted palette entries

    public BitPackedIndexedDecoder(int bitsPerPixel, int width, int stride, int[][] palette, Rectangle region) {
        super(bitsPerPixel, width, stride, region.copy());

        this.palette = palette;
    }

    @Override
    protected void convertPixels(Object dstArray, int[] dstIndex, ByteSource src, int scan0, int bitOffset, int pixelCount) {
        int[] dst = TypeHelper.cast(dstArray, int[].class);
        final int stride = getStride();

        for (int i = 0; i < pixelCount; ) {
            int startIndex = bitOffset / getBitsPerPixel();
            // Takes the pixels left in the current byte, capped by those still requested; e.g. 2
            // bits per pixel at bitOffset 4 gives startIndex 2 and count (8 - 4) / 2 = 2.
            int count = MathUtils.min(pixelCount - i, (8 - bitOffset) / getBitsPerPixel());
            final int[] colors = this.palette[src.byteAt(scan0) & 255];
            int index = startIndex;

            for (int j = 0; j < count; j++) {
                dst[dstIndex[0]++] = colors[index++];
            }

            i += count;

            bitOffset += count * getBitsPerPixel();

            // Only a fully read byte resets the offset; a span ending mid-byte leaves the loop
            // with bitOffset below 8.
            if (bitOffset == 8) {
                bitOffset = 0;

                // advance to the next byte
                scan0 += stride;
            }
        }
    }
}
