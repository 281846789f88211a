/*
 * Reduces three-byte pixels to one gray byte each by a weighted sum. The third source byte weighs
 * 0.2126, the second 0.7152 and the first 0.0722.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class RgbToGrayConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + (bytesPerRow * row);
            int dstRowStart = outputOffset + (row * outputStride);

            int srcIndex = srcRowStart;

            for (int col = 0; col < width; col++) {
                // read RGB values
                byte blue  = sourceBuffer[srcIndex++]; // B
                byte green = sourceBuffer[srcIndex++]; // G
                byte red   = sourceBuffer[srcIndex++]; // R

                // compute luminance (standard weighted conversion)
                double luminance =
                        0.2126 * ((int) red   & 0xFF) +
                                0.7152 * ((int) green & 0xFF) +
                                0.0722 * ((int) blue  & 0xFF);

                outputBuffer[dstRowStart++] = CharFactory.toByte(Double.valueOf(luminance), 14);
            }
        }
    }
}
