/*
 * Inverts the first three bytes of each 4-byte source pixel and takes the smallest inverse as k.
 * It derives three more values from k and writes four bytes per pixel through TypeHelper.toFixed.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.shared.imaging.engine.math.MathHelper;

public class RgbToCmykConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                               byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int pIdx = srcIdx;
            for (int x = 0; x < frameWidth; x++) {
                byte blue = buffer[pIdx++];
                byte green = buffer[pIdx++];
                byte red = buffer[pIdx++];
                pIdx++;

                double b = 1.0 - (double)(blue & 255) / 255.0;
                double g = 1.0 - (double)(green & 255) / 255.0;
                double r = 1.0 - (double)(red & 255) / 255.0;

                // For example, blue 255, green 128 and red 0 give b = 0, g ≈ 0.498 and r = 1, so k
                // = 0.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, b), g), r);
                double c, m, y2;

                // When k is within 0.001 of 1, all three bytes are 0. The other values are then
                // set to 0 rather than divided by a near-zero 1 - k.
                if (MathHelper.abs(k - 1.0) < 0.001) {
                    c = 0.0; m = 0.0; y2 = 0.0;
                } else {
                    // Continuing the example, c = 1, m ≈ 0.498 and y2 = 0.
                    c = (r - k) / (1.0 - k);
                    m = (g - k) / (1.0 - k);
                    y2 = (b - k) / (1.0 - k);
                }

                // Each value is scaled to 0..255 and clamped. They are written in this order: the
                // value from blue, then green, then red, then k.
                dstBuffer[dstIdx++] = TypeHelper.toFixed(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * y2)), 14);
                dstBuffer[dstIdx++] = TypeHelper.toFixed(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * m)), 14);
                dstBuffer[dstIdx++] = TypeHelper.toFixed(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * c)), 14);
                dstBuffer[dstIdx++] = TypeHelper.toFixed(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * k)), 14);
            }
        }
    }
}
