package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

/**
 * Ignores offsets, size and strides: walks the whole src from index 0, so dst needs 2 *
 * ceil(src.length / 3) bytes, e.g. 6 for 9.
 */
public class GrayAlphaConverter extends PixelConverter {
    public GrayAlphaConverter(int width, int height, int sourceStride, ColorSpaceSpec sourceSpec, Rectangle2 area,
                              ColorSpaceSpec targetSpec, int targetStride) {
        super(width, height, sourceStride, sourceSpec, area.getBounds(), targetSpec, targetStride);
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int y, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int dstIndex = 0;
        // First byte of every 3-byte pixel, followed by an opaque alpha byte
        for (int srcIndex = 0; srcIndex < src.length; srcIndex += 3) {
            dst[dstIndex] = src[srcIndex];
            dst[dstIndex + 1] = -1;
            dstIndex += 2;
        }
    }
}
