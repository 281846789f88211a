package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Each gray byte becomes four bytes with alpha fixed at 0xFF.
 */
public class GrayToRgbaAlphaConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {

        final int bytesPerRow = this.lineSize;

        // copy grayscale values into RGBA with opaque alpha
        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            for (int col = 0; col < width; col++) {
                byte gray = sourceBuffer[srcRowStart + col];

                outputBuffer[dstRowStart++] = gray;     // R
                outputBuffer[dstRowStart++] = gray;     // G
                outputBuffer[dstRowStart++] = gray;     // B
                outputBuffer[dstRowStart++] = (byte) 0xFF; // A (opaque)
            }
        }
    }
}
