/*
 * Turns 4-byte CMYK samples into 3-byte pixels written blue, green, red. Each output level is the
 * product of the colour byte and the K byte, scaled back to 0..255. The constructor only hands its
 * arguments to PixelConverter, and all the work is in convertRows.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.graphics.engine.raster.image.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class CmykToBgr extends PixelConverter {
    public CmykToBgr(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        // Start of the current source row: it begins at srcOffset and advances by the inherited
        // sourceStride after each row, while dst rows are placed with the dstStride argument.
        int rowStride = srcOffset;
        for (int row = 0; row < rows; row++) {
            int outputStartPos = row * dstStride + dstOffset;
            int index = rowStride;
            for (int col = 0; col < samples; col++) {
                // Inverting here and again in the formula below cancels out, so red is 255 ×
                // (C/255) × (K/255); for a C byte of 204 and a K byte of 128 that is 255 × 0.8 ×
                // 0.502 ≈ 102.4, cast to 102.
                double c = (double) (1 - ((src[index++] & 255) / 255.0));
                double m = (double) (1 - ((src[index++] & 255) / 255.0));
                double y = (double) (1 - ((src[index++] & 255) / 255.0));
                double k = (double) (1 - ((src[index++] & 255) / 255.0));

                byte r = (byte) MathUtils.max(0f, MathUtils.min(255f, 255.0 * (1 - c) * (1 - k)));
                byte g = (byte) MathUtils.max(0f, MathUtils.min(255f, 255.0 * (1 - m) * (1 - k)));
                byte b = (byte) MathUtils.max(0f, MathUtils.min(255f, 255.0 * (1 - y) * (1 - k)));

                // Three bytes are written per sample while four were read, so the source and
                // destination indexes advance at different rates.
                dst[outputStartPos++] = b;
                dst[outputStartPos++] = g;
                dst[outputStartPos++] = r;
            }
            rowStride += sourceStride;
        }
    }

}
