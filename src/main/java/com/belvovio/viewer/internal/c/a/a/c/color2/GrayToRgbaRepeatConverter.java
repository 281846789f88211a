/*
 * Expands each one-byte gray sample into a four-byte pixel whose first three bytes repeat the gray
 * value and whose last byte is 0xFF.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class GrayToRgbaRepeatConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            for (int col = 0; col < width; col++) {
                // Source pixels are one byte wide, so the column indexes the row directly, while
                // the output advances four bytes per pixel.
                byte gray = sourceBuffer[srcRowStart + col];

                // repeat gray value across RGB channels, with opaque alpha
                outputBuffer[dstRowStart++] = gray; // R
                outputBuffer[dstRowStart++] = gray; // G
                outputBuffer[dstRowStart++] = gray; // B
                outputBuffer[dstRowStart++] = (byte) 0xFF; // A
            }
        }
    }
}
