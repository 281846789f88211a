/*
 * Packs four-byte pixels into 15-bit color stored as two little-endian bytes, reading the first
 * three bytes of each pixel and ignoring the fourth.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

public class Rgb555Converter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            for (int col = 0; col < width; col++) { //input have alpha so ignore it
                int srcIndex = srcRowStart + col * 4;
                byte blue  = sourceBuffer[srcIndex++];
                byte green = sourceBuffer[srcIndex++];
                byte red   = sourceBuffer[srcIndex];

                // Scale to 0..31
                double redScaled   = (((int) red)   & 0xFF) / 8.225806451612904;
                double greenScaled = (((int) green) & 0xFF) / 8.225806451612904;
                double blueScaled  = (((int) blue)  & 0xFF) / 8.225806451612904;

                // Round and combine into 5:5:5
                int packed16 = 0x1F & CharFactory.toInt(redScaled + 0.5, 14)
                        | (0x1F & CharFactory.toInt(greenScaled + 0.5, 14)) << 5
                        | (0x1F & CharFactory.toInt(blueScaled + 0.5, 14)) << 10;

                outputBuffer[dstRowStart++] = (byte) (packed16 & 0x00FF);
                outputBuffer[dstRowStart++] = (byte) ((packed16 & 0xFF00) >> 8);
            }
        }
    }
}
