/*
 * Reduces each 3-byte pixel to one luminance byte, one region row at a time, as called by the
 * PixelConverter base class. The third byte is weighted by 0.2126, the second by 0.7152 and the
 * first by 0.0722. Rows are located through sourceLineSize and destStride.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class RgbToGray extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 3;
    private static final int MAX_LEVEL = 31;

    public RgbToGray(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (row * destStride) + destOffset;
            int srcIndex = rowStart;
            for (int column = 0; column < width; column++) {
                int afterFirst = srcIndex + 1;
                byte first = source[srcIndex];
                int afterSecond = afterFirst + 1;
                byte second = source[afterFirst];
                // The weights sum to about 1, so the result stays within roughly 0..255 before the
                // cast truncates it; for example, bytes 0, 0, 255 give 54.2, which is stored as
                // 54.
                dest[destIndex] = (byte) (((0.2126d * (source[afterSecond] & 255)) + (0.7152d * (second & 255))) + (0.0722d * (first & 255)));
                destIndex++;
                srcIndex = afterSecond + 1;
            }
        }
    }
}
