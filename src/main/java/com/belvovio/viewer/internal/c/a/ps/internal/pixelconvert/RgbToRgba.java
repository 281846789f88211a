/*
 * Copies each 3-byte pixel to a 4-byte pixel in the same channel order and appends 0xFF, one
 * region row at a time, as called by the PixelConverter base class. Source rows start
 * sourceLineSize bytes apart and output rows start destStride bytes apart, so either buffer may be
 * wider than the region.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class RgbToRgba extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 3;

    public RgbToRgba(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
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
                int afterThird = afterSecond + 1;
                byte third = source[afterSecond];
                // Separate index variables track the three channel slots and the alpha slot in the
                // output; for example, pixel 10, 20, 30 written at destIndex 0 fills bytes 0..3
                // with 10, 20, 30, 255, and the next pixel starts at 4.
                int destSecond = destIndex + 1;
                dest[destIndex] = first;
                int destThird = destSecond + 1;
                dest[destSecond] = second;
                int destAlpha = destThird + 1;
                dest[destThird] = third;
                // The alpha byte -1 is stored as 0xFF.
                dest[destAlpha] = -1;
                destIndex = destAlpha + 1;
                srcIndex = afterThird;
            }
        }
    }
}
