/*
 * Reduces 4-byte CMYK samples to one gray byte per sample. It first forms red, green and blue as
 * the other CMYK converters do, then takes a weighted sum of them.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.graphics.engine.raster.image.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class CmykToGray extends PixelConverter {
    public CmykToGray(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < rows; row++) {
            // Each row is found from srcOffset plus the inherited sourceStride times the row
            // number; the srcStride argument is not read.
            int rowIdx = srcOffset + sourceStride * row;
            int outputStartPos = row * dstStride + dstOffset;
            int index = rowIdx;
            for (int col = 0; col < samples; col++) {
                double c = (double) (1 - ((src[index++] & 255) / 255.0));
                double m = (double) (1 - ((src[index++] & 255) / 255.0));
                double y = (double) (1 - ((src[index++] & 255) / 255.0));
                double k = (double) (1 - ((src[index++] & 255) / 255.0));

                double r = MathUtils.max(0f, MathUtils.min(255f, 255.0 * (1 - c) * (1 - k)));
                double g = MathUtils.max(0f, MathUtils.min(255f, 255.0 * (1 - m) * (1 - k)));
                double b = MathUtils.max(0f, MathUtils.min(255f, 255.0 * (1 - y) * (1 - k)));

                // The weights add up to 1, so the sum stays within 0..255; all bytes at 255 give
                // 255, which is stored as the byte -1 (0xFF).
                byte lum = (byte) (0.2126 * r + 0.7152 * g + 0.0722 * b);
                dst[outputStartPos++] = lum;
            }
        }
    }
}
