/*
 * Converts three-byte pixels to one luminance byte each, treating the first source byte as blue
 * and the third as red.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class RgbToGrayLumaConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            // The source position runs through the row contiguously at three bytes per pixel, so
            // lineSize only decides where each row starts.
            int srcPos = srcRowStart;

            for (int col = 0; col < width; col++) {
                // read BGR channels
                byte blue  = sourceBuffer[srcPos++];
                byte green = sourceBuffer[srcPos++];
                byte red   = sourceBuffer[srcPos++];

                // compute luminance using standard weighted formula
                double luminance =
                        0.2126 * ((int) red   & 0xFF) +
                                0.7152 * ((int) green & 0xFF) +
                                0.0722 * ((int) blue  & 0xFF);

                outputBuffer[dstRowStart++] = CharFactory.toByte(Double.valueOf(luminance), 14);
            }
        }
    }
}
