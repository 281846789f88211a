/*
 * Converts four-byte pixels into three-byte pixels, row by row. The first three source bytes of
 * each pixel are written in reverse order, and the fourth is dropped.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class BgraToRgbConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            // Source rows are lineSize bytes apart and output rows are outputStride apart, so
            // either buffer may carry padding after the pixel data of a row.
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            int srcPos = srcRowStart;

            for (int col = 0; col < width; col++) {
                // read channels in BGRA order
                byte blue  = sourceBuffer[srcPos++];
                byte green = sourceBuffer[srcPos++];
                byte red   = sourceBuffer[srcPos++];
                srcPos++; // skip alpha

                // write swapped order (RGB)
                outputBuffer[dstRowStart++] = red;
                outputBuffer[dstRowStart++] = green;
                outputBuffer[dstRowStart++] = blue;
            }
        }
    }
}
