/*
 * Computes four bytes per pixel from source rows. The key is the minimum of the three inverted
 * values, and the other three values are rescaled against that key.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class RgbToCmykConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] src, int index, int x, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        for (int row = 0; row < height; ++row) {
            int rowStart = index + row * this.lineSize;
            // Source pixels are read one byte per column from rowStart, while four bytes per pixel
            // are written from dstPos.
            int dstPos = dstIndex + row * dstStride;

            for (int i = 0; i < width; ++i) {
                double red = 1.0D - (double) (src[i + rowStart] & 255) / 255.0D;
                double green = 1.0D - (double) (src[i + rowStart] & 255) / 255.0D;
                double blue = 1.0D - (double) (src[i + rowStart] & 255) / 255.0D;
                // Capping with 1.0 keeps key within 0..1.
                double key = DoubleMath.min(DoubleMath.min(DoubleMath.min(1.0D, green), blue), red);
                double cyan;
                double magenta;
                double yellow;
                // A key within 0.001 of 1 sets the other three values to 0, so the division below
                // never runs with a near-zero denominator.
                if (DoubleMath.abs(key - 1.0D) < 0.001D) {
                    cyan = 0.0D;
                    magenta = 0.0D;
                    yellow = 0.0D;
                } else {
                    // Example: an inverted value of 0.5 with key 0.2 gives (0.5 - 0.2) / 0.8 =
                    // 0.375.
                    magenta = (green - key) / (1.0D - key);
                    yellow = (blue - key) / (1.0D - key);
                    cyan = (red - key) / (1.0D - key);
                }

                // Bytes are written as cyan, magenta, yellow, key, each clamped to 0..255.
                dst[dstPos++] = CharFactory.toByte(DoubleMath.max(0.0D, DoubleMath.min(255.0D, 255.0D * cyan)), 14);
                dst[dstPos++] = CharFactory.toByte(DoubleMath.max(0.0D, DoubleMath.min(255.0D, 255.0D * magenta)), 14);
                dst[dstPos++] = CharFactory.toByte(DoubleMath.max(0.0D, DoubleMath.min(255.0D, 255.0D * yellow)), 14);
                dst[dstPos++] = CharFactory.toByte(DoubleMath.max(0.0D, DoubleMath.min(255.0D, 255.0D * key)), 14);
            }
        }

    }
}
