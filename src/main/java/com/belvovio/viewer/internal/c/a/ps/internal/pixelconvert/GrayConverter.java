package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

/**
 * Writes the first byte of every 3-byte pixel, row by row from srcOffset with sourceLineSize per
 * source row and dstStride per output row.
 */
public class GrayConverter
        extends PixelConverter {
    public GrayConverter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
                         ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, area.getBounds(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int y, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int dstIndex = 0;
        // Keep only the first byte of every 3-byte pixel
        for (int row = 0; row < height; row++) {
            int srcIndex = srcOffset + row * this.sourceLineSize;
            dstIndex = dstOffset + row * dstStride;
            for (int col = 0; col < width; col++, srcIndex += 3) {
                dst[dstIndex++] = src[srcIndex];
            }
        }
    }
}
