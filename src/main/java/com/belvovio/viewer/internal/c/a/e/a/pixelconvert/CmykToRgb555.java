/*
 * Converts 4-byte CMYK samples to 16-bit RGB555 pixels of two bytes each. Red, green and blue are
 * computed as in CmykToBgr, reduced to five bits each, packed and written low byte first.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.graphics.engine.raster.image.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class CmykToRgb555 extends PixelConverter {
    public CmykToRgb555(int bits, int channels, int depth, PixelFormat2 srcPixelFormat, Rectangle2 srcRect, PixelFormat2 dstPixelFormat, int dstDepth) {
        super(bits, channels, depth, srcPixelFormat, srcRect.copy(), dstPixelFormat, dstDepth);
    }

    @Override
    protected void convertRows(byte[] src, int srcOffset, int srcStride, int samples, int rows, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < rows; row++) {
            int rowIdx = srcOffset + sourceStride * row;
            int outputStartPos = row * dstStride + dstOffset;
            for (int col = 0; col < samples; col++) {
                // Each sample's start is recomputed from the row start at four bytes per sample,
                // so index does not need to carry over from one sample to the next.
                int index = rowIdx + col * 4;
                double c = (double) (1 - ((src[index++] & 255) / 255.0));
                double m = (double) (1 - ((src[index++] & 255) / 255.0));
                double y = (double) (1 - ((src[index++] & 255) / 255.0));
                double k = (double) (1 - ((src[index] & 255) / 255.0));

                byte r = (byte) MathUtils.max(0f, MathUtils.min(255f, 255.0 * (1 - c) * (1 - k)));
                byte g = (byte) MathUtils.max(0f, MathUtils.min(255f, 255.0 * (1 - m) * (1 - k)));
                byte b = (byte) MathUtils.max(0f, MathUtils.min(255f, 255.0 * (1 - y) * (1 - k)));

                // 5 bits per channel, blue in the low bits
                int _r = (0x1f & (int) (0.5 + (b & 0xff) / 8.225806451612904));
                int _g = (0x1f & (int) (0.5 + (g & 0xff) / 8.225806451612904));
                int _b = (0x1f & (int) (0.5 + (r & 0xff) / 8.225806451612904));
                // Bits 10–14 hold red and bit 15 stays 0; white packs to 0x7FFF and is written as
                // 0xFF, then 0x7F.
                int value = _r | (_g << 5) | (_b << 10);
                dst[outputStartPos++] = (byte) (value & 0xff);
                dst[outputStartPos++] = (byte) ((value & 0xff00) >> 8);
            }
        }
    }

}
