/*
 * Widens three-byte pixels to four bytes, keeping the byte order and appending an opaque 0xFF
 * alpha.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class RgbToRgbaConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            for (int col = 0; col < width; col++) {
                // Source pixels are three bytes apart, so the index is recomputed from the column.
                // The output advances four bytes per pixel, so outputStride needs at least four
                // times width.
                int srcIndex = srcRowStart + col * 3;

                // read RGB channels
                byte red   = sourceBuffer[srcIndex++];
                byte green = sourceBuffer[srcIndex++];
                byte blue  = sourceBuffer[srcIndex];

                // write RGBA pixel
                outputBuffer[dstRowStart++] = red;
                outputBuffer[dstRowStart++] = green;
                outputBuffer[dstRowStart++] = blue;
                outputBuffer[dstRowStart++] = (byte) 0xFF; // opaque alpha
            }
        }
    }
}
