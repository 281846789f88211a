/*
 * Converts four planes to RGB through the inherited cached transform. The first three planes are
 * inverted and treated as YCbCr, turned into RGB with the YCbCr coefficients, and expressed as CMY
 * fractions. The inverted fourth plane is used as K. Each output pixel is three bytes, reversed
 * when the output color space type is 1. convertColors uses the transform loaded by setProfiles.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class CmykPlanarConverter extends CachedColorConverter {
    @Override
    protected void convertPlanarRows(IntRect bounds, byte[][] data, int rowOffset, int rowFrom, int rowTo, int rowLength, byte[] dst, int dstStartIndex, int dstInc, int srcInc) {
        int rgbKey = outputColorModel.getColorSpaceType();
        // channels are written in reverse order for color space type 1
        boolean reversed = rgbKey == 1;

        int dstIndex = dstStartIndex;
        double[] cmyk = new double[4];
        double[] rgb = new double[3];

        for (int row = 0; row < rowLength; row++) {
            int sampleIndex = rowOffset;
            for (int col = bounds.getLeft(); col < bounds.getRight(); col++) {
                int currentIndex = sampleIndex + col;
                byte y = (byte) (255 - (data[0][currentIndex] & 0xff));
                byte cb = (byte) (255 - (data[1][currentIndex] & 0xff));
                byte cr = (byte) (255 - (data[2][currentIndex] & 0xff));
                byte k = (byte) (255 - (data[3][currentIndex] & 0xff));

                // The 128 chroma offset is folded into the constants, for example 1.402 * 128 =
                // 179.456. So cr = 128 leaves r equal to y.
                double r = (y & 0xff) + 1.402 * (cr & 0xff) - 179.456;
                double g = (y & 0xff) - 0.34414 * (cb & 0xff) - 0.71414 * (cr & 0xff) + 135.45984;
                double b = (y & 0xff) + 1.7718 * (cb & 0xff) - 226.816;

                // Clamping before the division keeps out-of-range YCbCr results inside the 0..1
                // fraction range.
                cmyk[0] = clamp(255 - r, 0, 255) / 255;
                cmyk[1] = clamp(255 - g, 0, 255) / 255;
                cmyk[2] = clamp(255 - b, 0, 255) / 255;
                cmyk[3] = (k & 0xff) / 255.0;

                convertColors(cmyk, rgb);

                if (reversed) {
                    dst[dstIndex++] = TypeUtil.toByte(rgb[2] * 255, 14);
                    dst[dstIndex++] = TypeUtil.toByte(rgb[1] * 255, 14);
                    dst[dstIndex++] = TypeUtil.toByte(rgb[0] * 255, 14);
                } else {
                    dst[dstIndex++] = TypeUtil.toByte(rgb[0] * 255, 14);
                    dst[dstIndex++] = TypeUtil.toByte(rgb[1] * 255, 14);
                    dst[dstIndex++] = TypeUtil.toByte(rgb[2] * 255, 14);
                }
            }
            // Only rowOffset advances per row. dstIndex keeps running, so destination rows are
            // written back to back and dstInc plays no part.
            rowOffset += srcInc;
        }
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : value > max ? max : value;
    }
}
