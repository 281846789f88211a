/*
 * Converts 4-byte pixels whose first three bytes are read as Y, Cb and Cr into complemented RGB:
 * each channel is 255 minus the converted value, clamped to 0..255, and the fourth byte is copied
 * through unchanged.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class ContextFactory extends PixelConverter {
    @Override
    protected void writeRows(byte[] pixels, int offset, int startRow, int width, int height, byte[] result, int resultOffset, int resultStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = offset + row * lineSize;
            int destPos = row * resultStride + resultOffset;
            for (int col = 0; col < width; col++) {
                byte y = pixels[srcPos++];
                byte cb = pixels[srcPos++];
                byte cr = pixels[srcPos++];
                byte k = pixels[srcPos++];
                // The constants fold in the 128 centring of Cb and Cr, e.g. 179.456 is 1.402 ×
                // 128; with Y 255 and Cb, Cr 128, r is 255 - 255 = 0.
                double r = 255.0 - ((y & 0xFF) + (cr & 0xFF) * 1.402 - 179.456);
                double g = 255.0 - ((y & 0xFF) - 0.34414 * (cb & 0xFF) - 0.71414 * (cr & 0xFF) + 135.45984);
                double b = 255.0 - ((y & 0xFF) + 1.7718 * (cb & 0xFF) - 226.816);
                result[destPos++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(255.0, r))), 14);
                result[destPos++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(255.0, g))), 14);
                result[destPos++] = CharFactory.toByte(Double.valueOf(DoubleMath.max(0.0, DoubleMath.min(255.0, b))), 14);
                result[destPos++] = k;
            }
        }
    }
}
