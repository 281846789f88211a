/*
 * Produces the same output as BgrToRgba: each 3-byte source pixel becomes four bytes holding its
 * third, second and first byte, followed by 0xFF. The PixelConverter base class calls convertLine
 * with the region's offsets. Source rows are located through sourceLineSize and output rows
 * through destStride, independently of each other.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class BgrToRgbaCopy extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 3;

    public BgrToRgbaCopy(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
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
                byte third = source[afterSecond];
                int nextIndex = destIndex + 1;
                dest[destIndex] = third;
                dest[nextIndex] = second;
                dest[nextIndex + 1] = first;
                // Writing -1 stores 0xFF; for example, source bytes 1, 2, 3 yield 3, 2, 1, 255.
                dest[nextIndex + 2] = -1;
                destIndex = nextIndex + 3;
                // The source index moves three bytes per pixel, while the output index, set just
                // above, moves four.
                srcIndex = afterSecond + 1;
            }
        }
    }
}
