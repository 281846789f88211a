/*
 * Converts three-byte pixels into two-byte luminance-plus-alpha pixels. It weights the third
 * source byte 0.2126, the second 0.7152 and the first 0.0722, and always writes 0xFF as the second
 * byte.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class RgbToLumaAlphaConverter extends PixelConverter {

    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {

        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            // The output advances two bytes per pixel, so outputStride needs at least twice width
            // bytes, or rows overlap.
            int dstRowStart = outputOffset + row * outputStride;

            int srcPos = srcRowStart;

            for (int col = 0; col < width; col++) {
                byte blue  = sourceBuffer[srcPos++];
                byte green = sourceBuffer[srcPos++];
                byte red   = sourceBuffer[srcPos++];

                // compute luma
                double luma =
                        0.2126 * ((int) red   & 0xFF) +
                                0.7152 * ((int) green & 0xFF) +
                                0.0722 * ((int) blue  & 0xFF);

                // Example: bytes 255, 0, 0 weigh only 0.0722, which gives about 18.41.
                byte lumaValue = CharFactory.toByte(Double.valueOf(luma), 14);

                outputBuffer[dstRowStart++] = lumaValue; // write luma
                outputBuffer[dstRowStart++] = (byte) 0xFF; // write alpha
            }
        }
    }
}
