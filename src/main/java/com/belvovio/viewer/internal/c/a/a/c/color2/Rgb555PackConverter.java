/*
 * Packs three-byte pixels into 15-bit color in two little-endian bytes, scaling each byte to five
 * bits and placing the third source byte in the lowest bits.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class Rgb555PackConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + (bytesPerRow * row);
            int dstRowStart = outputOffset + (row * outputStride);

            for (int col = 0; col < width; col++) {
                // Pixels are three bytes each, so the index is recomputed from the column instead
                // of being carried across the row.
                int srcIndex = srcRowStart + (col * 3);

                byte blue  = sourceBuffer[srcIndex++];
                byte green = sourceBuffer[srcIndex++];
                byte red   = sourceBuffer[srcIndex];

                // Convert 24-bit RGB (0-255) to 15-bit RGB (5 bits per channel)
                double redScaled   = (((int) red)   & 0xFF) / 8.225806451612904;
                double greenScaled = (((int) green) & 0xFF) / 8.225806451612904;
                double blueScaled  = (((int) blue)  & 0xFF) / 8.225806451612904;

                // Pack into a 16-bit integer (5:5:5)
                int packed15 = 0x1F & CharFactory.toInt(redScaled + 0.5, 14)
                        | (0x1F & CharFactory.toInt(greenScaled + 0.5, 14)) << 5
                        | (0x1F & CharFactory.toInt(blueScaled + 0.5, 14)) << 10;

                // Store as little-endian 16-bit
                outputBuffer[dstRowStart++] = (byte) (packed15 & 0xFF);
                // The high byte holds only bits 8-14, so its top bit is always 0.
                outputBuffer[dstRowStart++] = (byte) ((packed15 & 0xFF00) >> 8);
            }
        }
    }
}
