/*
 * Turns source pixels into 4-byte output whose first three bytes are RGB computed from the first
 * four source bytes read as complemented CMYK. The source stride is the destination sample model's
 * bytes per pixel; when that is 5, the fifth source byte becomes the fourth output byte, otherwise
 * it is 255.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class PathOperation extends PixelConverter {
    private static double clamp(double value, double lowerLimit, double upperLimit) {
        if (value < lowerLimit)
            return lowerLimit;
        if (value > upperLimit)
            return upperLimit;
        return value;
    }

    @Override
    protected void writeRows(byte[] pixels, int offset, int startRow, int width, int height, byte[] result, int resultOffset, int resultStride) {
        boolean hasAlphaChannel = this.destinationSampleModel.getBytesPerPixel() == 5;
        for (int row = 0; row < height; row++) {
            int rowPos = offset + row * lineSize;
            int destPos = row * resultStride + resultOffset;
            for (int col = 0; col < width; col++) {
                int srcPos = col * this.destinationSampleModel.getBytesPerPixel() + rowPos;
                // Each channel becomes 1 minus byte/255, so 255*(1-c)*(1-k) equals the two raw
                // bytes multiplied and divided by 255, e.g. 255 and 128 give 128; clamp then
                // bounds the result.
                double c = 1.0 - (pixels[srcPos++] & 0xFF) / 255.0;
                double m = 1.0 - (pixels[srcPos++] & 0xFF) / 255.0;
                double y = 1.0 - (pixels[srcPos++] & 0xFF) / 255.0;
                double k = 1.0 - (pixels[srcPos++] & 0xFF) / 255.0;
                result[destPos++] = CharFactory.toByte(Double.valueOf(clamp(255.0 * (1.0 - c) * (1.0 - k), 0.0, 255.0)), 14);
                result[destPos++] = CharFactory.toByte(Double.valueOf(clamp(255.0 * (1.0 - m) * (1.0 - k), 0.0, 255.0)), 14);
                result[destPos++] = CharFactory.toByte(Double.valueOf(clamp(255.0 * (1.0 - y) * (1.0 - k), 0.0, 255.0)), 14);
                result[destPos++] = hasAlphaChannel ? pixels[srcPos] : (byte)255;
            }
        }
    }
}
