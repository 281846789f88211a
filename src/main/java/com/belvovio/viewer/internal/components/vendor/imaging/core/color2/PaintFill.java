/*
 * Converts four-plane source rows to 3-byte RGB: each sample is inverted, the first three are read
 * as Y, Cb, Cr and turned into complemented RGB, i.e. CMY, all four are scaled to 0..1 and the
 * inherited convertPixel maps that CMYK to RGB. Output is written contiguously from resultOffset,
 * 3 bytes per pixel, in RGB order or reversed when the source channel order is 1.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.Rectangle2;

public class PaintFill extends ColorConverterAdapter {
    /**
     * Pins value into [lowerLimit, upperLimit]; NaN fails both comparisons and is returned
     * unchanged.
     */
    private static double clamp(double value, double lowerLimit, double upperLimit) {
        if (value < lowerLimit)
            return lowerLimit;
        if (value > upperLimit)
            return upperLimit;
        return value;
    }

    @Override
    protected void writePlanarRows(Rectangle2 sourceRect, byte[][] pixels, int pixelsOffset, int startRow, int width, int height, byte[] result, int resultOffset, int resultStride, int lineSize) {
        boolean isXbgr = this.sourceSampleModel.getChannelOrder() == 1;
        int resultPos = resultOffset;
        // Scratch arrays reused for every pixel; convertPixel fills rgb from cmyk.
        double[] cmyk = new double[4];
        double[] rgb = new double[3];
        for (int ySource = 0; ySource < height; ++ySource) {
            for (int xSource = sourceRect.getLeft(); xSource < sourceRect.getRight(); ++xSource) {
                int valueOffset = xSource + pixelsOffset;
                // Stored Y 0 and Cb, Cr 127 invert to y 255 and cb, cr 128, so r works out to 255
                // and c to 0.
                byte y = (byte)(255 - (pixels[0][valueOffset] & 0xFF));
                byte cb = (byte)(255 - (pixels[1][valueOffset] & 0xFF));
                byte cr = (byte)(255 - (pixels[2][valueOffset] & 0xFF));
                byte k = (byte)(255 - (pixels[3][valueOffset] & 0xFF));
                double r = (y & 0xFF) + 1.402 * (cr & 0xFF) - 179.456;
                double g = (y & 0xFF) - 0.34414 * (cb & 0xFF) - 0.71414 * (cr & 0xFF) + 135.45984;
                double b = (y & 0xFF) + 1.7718 * (cb & 0xFF) - 226.816;
                double c = 255.0 - r;
                double m = 255.0 - g;
                double yy = 255.0 - b;
                cmyk[0] = clamp(c, 0.0, 255.0) / 255.0;
                cmyk[1] = clamp(m, 0.0, 255.0) / 255.0;
                cmyk[2] = clamp(yy, 0.0, 255.0) / 255.0;
                cmyk[3] = (k & 0xFF) / 255.0;

                this.convertPixel(cmyk, rgb);
                if (isXbgr) {
                    result[resultPos++] = CharFactory.toByte(Double.valueOf(rgb[2] * 255.0), 14);
                    result[resultPos++] = CharFactory.toByte(Double.valueOf(rgb[1] * 255.0), 14);
                    result[resultPos++] = CharFactory.toByte(Double.valueOf(rgb[0] * 255.0), 14);
                } else {
                    result[resultPos++] = CharFactory.toByte(Double.valueOf(rgb[0] * 255.0), 14);
                    result[resultPos++] = CharFactory.toByte(Double.valueOf(rgb[1] * 255.0), 14);
                    result[resultPos++] = CharFactory.toByte(Double.valueOf(rgb[2] * 255.0), 14);
                }
            }
            // Moves to the next source row of height rows; columns restart at sourceRect's left
            // edge.
            pixelsOffset += lineSize;
        }
    }
}
