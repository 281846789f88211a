/*
 * Expands 3-byte pixels into 4-byte pixels one row at a time, as called by the PixelConverter base
 * class. The three channel bytes are written in reverse order and a fourth byte of 0xFF is added.
 * Source rows step by sourceLineSize and output rows by destStride, so each buffer may have its
 * own row width.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class BgrToRgba extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 3;

    public BgrToRgba(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 region, ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, region.toRectangle(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int width, int height, byte[] dest, int destOffset, int destStride) {
        for (int row = 0; row < height; row++) {
            int rowStart = sourceOffset + (this.sourceLineSize * row);
            int destIndex = (row * destStride) + destOffset;
            int srcIndex = rowStart;
            for (int column = 0; column < width; column++) {
                byte first = source[srcIndex++];
                byte second = source[srcIndex++];
                byte third = source[srcIndex++];
                int nextIndex = destIndex + 1;
                dest[destIndex] = third;
                dest[nextIndex] = second;
                dest[nextIndex + 1] = first;
                // As a byte, -1 is 0xFF (255), so the added fourth byte is fully set; for example,
                // 10, 20, 30 becomes 30, 20, 10, 255.
                dest[nextIndex + 2] = -1;
                // The output advances four bytes per pixel, while the source advanced three.
                destIndex = nextIndex + 3;
            }
        }
    }
}
