/*
 * Copies three-byte pixels into four-byte pixels, keeping the byte order and adding 0xFF as the
 * fourth byte.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class RgbaCopyConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            // srcPos moves three bytes per pixel, so the source is read as three-byte pixels even
            // though the output has four.
            int srcPos = srcRowStart;

            for (int col = 0; col < width; col++) {
                byte red   = sourceBuffer[srcPos++];
                byte green = sourceBuffer[srcPos++];
                byte blue  = sourceBuffer[srcPos++];
                // -1 as a byte has all bits set, which is the same 0xFF the other converters write
                // as alpha.
                byte alpha = -1; // opaque alpha (0xFF)

                outputBuffer[dstRowStart++] = red;
                outputBuffer[dstRowStart++] = green;
                outputBuffer[dstRowStart++] = blue;
                outputBuffer[dstRowStart++] = alpha;
            }
        }
    }
}
