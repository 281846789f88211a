/*
 * Swaps the first and third bytes of every four-byte pixel and copies the second and fourth
 * unchanged, so B, G, R, A order becomes R, G, B, A and back. Rows are read sourceLineSize bytes
 * apart and written dstStride bytes apart, starting at srcOffset and dstOffset.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

public class SwapRedBlueConverter extends PixelConverter {
    private static final int BYTES_PER_PIXEL = 4;

    public SwapRedBlueConverter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
                                ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, area.getBounds(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int y, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + sourceLineSize * row;
            int dstIndex = row * dstStride + dstOffset;
            int srcIndex = rowStart;
            // All four bytes are read before any is written, so if src and dst are one array with
            // equal offsets and sourceLineSize equals dstStride, each pixel is swapped in place
            // without clobbering its own bytes.
            for (int col = 0; col < width; ++col) {
                byte first = src[srcIndex++];
                byte second = src[srcIndex++];
                byte third = src[srcIndex++];
                byte fourth = src[srcIndex++];
                dst[dstIndex++] = third;
                dst[dstIndex++] = second;
                dst[dstIndex++] = first;
                dst[dstIndex++] = fourth;
            }
        }
    }
}
