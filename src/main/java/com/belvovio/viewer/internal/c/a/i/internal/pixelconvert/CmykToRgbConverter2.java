/*
 * Turns each three-byte pixel into four bytes. Each input is inverted to a fraction from 0 to 1,
 * the smallest becomes a shared fourth component, and the other three are restated relative to it
 * and scaled back to 0..255.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class CmykToRgbConverter2 extends PixelConverter {

    @Override
    protected void convertRow(byte[] src, int srcOffset, int srcX, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int row = 0; row < height; row++) {
            int srcPos = srcOffset + (sourceLineSize * row);
            int dstPos = (row * dstStride) + dstOffset;
            for (int col = 0; col < width; col++) {
                double c = 1.0 - (src[srcPos++] & 0xFF) / 255.0;
                double m = 1.0 - (src[srcPos++] & 0xFF) / 255.0;
                double y = 1.0 - (src[srcPos++] & 0xFF) / 255.0;
                // k is the smallest of the inverted values, so each c - k stays between 0 and 1 -
                // k and the ratios below stay in 0..1.
                double k = MathHelper.min(MathHelper.min(MathHelper.min(1.0, c), m), y);
                double r, g, b;
                // Pure black: all other channels are zero
                if (MathHelper.abs(k - 1.0) < 0.001) {
                    r = 0.0;
                    g = 0.0;
                    b = 0.0;
                } else {
                    // Example: inputs 0,128,255 give c = 1, m ≈ 0.498 and y = 0, so k = 0 and the
                    // output bytes are 255, 127, 0, 0.
                    r = (c - k) / (1.0 - k);
                    g = (m - k) / (1.0 - k);
                    b = (y - k) / (1.0 - k);
                }
                // Every result is clamped to 0..255 before TypeHelper.roundToByte, so rounding
                // error cannot leave the byte range.
                dst[dstPos++] = TypeHelper.roundToByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * r)));
                dst[dstPos++] = TypeHelper.roundToByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * g)));
                dst[dstPos++] = TypeHelper.roundToByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * b)));
                dst[dstPos++] = TypeHelper.roundToByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * k)));
            }
        }
    }
}
