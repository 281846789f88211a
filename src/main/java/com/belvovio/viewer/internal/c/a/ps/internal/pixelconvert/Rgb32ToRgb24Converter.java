/*
 * Repacks four-byte pixels into three-byte ones by copying the first three bytes of each pixel in
 * order and dropping the fourth. Rows are read sourceLineSize bytes apart from srcOffset and
 * written dstStride bytes apart from dstOffset.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class Rgb32ToRgb24Converter extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public Rgb32ToRgb24Converter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
                                 ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, area.getBounds(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int y, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + sourceLineSize * row;
            int dstIndex = row * dstStride + dstOffset;
            int srcIndex = rowStart;
            // Source and destination indices advance independently, four and three bytes per
            // pixel, so a row of width 10 reads 40 bytes and writes 30; both starts are recomputed
            // from the row number, which skips any row padding.
            for (int col = 0; col < width; ++col) {
                byte first = src[srcIndex++];
                byte second = src[srcIndex++];
                byte third = src[srcIndex++];
                // Skip the fourth byte of each pixel
                ++srcIndex;
                dst[dstIndex++] = first;
                dst[dstIndex++] = second;
                dst[dstIndex++] = third;
            }
        }
    }
}
