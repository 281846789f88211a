/*
 * Converts a region of 3-byte pixels into 3-byte output, swapping the first and third byte of each
 * pixel while the middle byte stays in place. The PixelConverter base class calls convertLine and
 * supplies sourceLineSize. Each source row starts sourceLineSize bytes after the previous one, and
 * each output row starts destStride bytes after the previous one.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class BgrToRgb extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 3;

    public BgrToRgb(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < height; row++) {
            // Source rows are located by the base class line size rather than by width, so any
            // bytes beyond width*3 at the end of a row are never read.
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
                // The channel bytes are reversed: for example, source bytes 10, 20, 30 become 30,
                // 20, 10.
                dest[destIndex] = third;
                dest[nextIndex] = second;
                dest[nextIndex + 1] = first;
                destIndex = nextIndex + 2;
                srcIndex = afterSecond + 1;
            }
        }
    }
}
