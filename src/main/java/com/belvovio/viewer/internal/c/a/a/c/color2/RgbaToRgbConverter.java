/*
 * Drops the fourth byte of each four-byte pixel and copies the first three unchanged, row by row.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class RgbaToRgbConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            // Rows start lineSize bytes apart in the source and outputStride bytes apart in the
            // output.
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            int srcPos = srcRowStart;

            for (int col = 0; col < width; col++) {
                // read RGBA channels
                byte red   = sourceBuffer[srcPos++];
                byte green = sourceBuffer[srcPos++];
                byte blue  = sourceBuffer[srcPos++];
                // The fourth byte must still be stepped over so that the next pixel starts four
                // bytes after this one.
                srcPos++; // skip alpha

                // write RGB only
                outputBuffer[dstRowStart++] = red;
                outputBuffer[dstRowStart++] = green;
                outputBuffer[dstRowStart++] = blue;
            }
        }
    }
}
