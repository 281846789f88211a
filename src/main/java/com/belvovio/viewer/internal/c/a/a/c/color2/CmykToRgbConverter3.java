/*
 * Converts rows of four source bytes per pixel into three destination bytes, writing each of the
 * first three bytes multiplied by the fourth and divided by 255.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class CmykToRgbConverter3 extends PixelConverter {
    @Override
    protected void writeRows(byte[] src, int index, int x, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        this.destinationSampleModel.getBytesPerPixel();

        for (int line = 0; line < height; ++line) {
            int startIndex = index + line * this.lineSize;
            int dstIndex1 = dstIndex + line * dstStride;
            int srcPos = startIndex;

            for (int i = 0; i < width; ++i) {
                // Each value is inverted here and inverted back in the products below, so red
                // equals byte0 * byte3 / 255. For example, 128 and 255 give 128, and a fourth byte
                // of 0 gives black.
                double cyan = 1.0D - (double) (src[srcPos++] & 255) / 255.0D;
                double magenta = 1.0D - (double) (src[srcPos++] & 255) / 255.0D;
                double yellow = 1.0D - (double) (src[srcPos++] & 255) / 255.0D;
                double key = 1.0D - (double) (src[srcPos++] & 255) / 255.0D;
                double r = clamp(255.0D * (1.0D - cyan) * (1.0D - key), 0.0D, 255.0D);
                double g = clamp(255.0D * (1.0D - magenta) * (1.0D - key), 0.0D, 255.0D);
                double b = clamp(255.0D * (1.0D - yellow) * (1.0D - key), 0.0D, 255.0D);
                dst[dstIndex1++] = CharFactory.toByte(r, 14);
                dst[dstIndex1++] = CharFactory.toByte(g, 14);
                dst[dstIndex1++] = CharFactory.toByte(b, 14);
            }
        }

    }

    /**
     * Keeps results within 0..255 before the byte conversion.
     */
    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }
}
