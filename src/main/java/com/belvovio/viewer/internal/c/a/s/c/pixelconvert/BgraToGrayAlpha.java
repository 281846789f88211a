/*
 * Converts rows of four-byte pixels, read as blue, green, red, alpha, into two-byte pixels of a
 * gray level followed by the unchanged alpha byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class BgraToGrayAlpha extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcBitOffset, int width, int height,
                               byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = srcOffset + this.srcLineSize * row;
            int dstIndex = row * dstStride + dstOffset;
            int srcIndex = rowStart;

            for (int x = 0; x < width; ++x) {
                byte blue = src[srcIndex++];
                byte green = src[srcIndex++];
                byte red = src[srcIndex++];
                byte alpha = src[srcIndex++];
                // The weights 0.2126, 0.7152 and 0.0722 sum to 1, so unsigned white 255, 255, 255
                // gives 255.0 and black gives 0.0; the result never leaves 0..255 before
                // conversion.
                double luminance = 0.2126D * (double) (red & 255) + 0.7152D * (double) (green & 255) + 0.0722D * (double) (blue & 255);
                dst[dstIndex++] = TypeUtil.toByte(luminance, 14);
                dst[dstIndex++] = alpha;
            }
        }

    }
}
