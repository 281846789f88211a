package com.belvovio.viewer.internal.c.a.a.c.color2;

/**
 * Alpha also receives the gray value rather than 0xFF, so gray 0 yields alpha 0 when the fourth
 * byte is read as alpha.
 */
public class GrayToRgbaRepeatConverter extends PixelConverter {
    @Override
    protected void writeRows(byte[] sourceBuffer, int sourceOffset, int srcX, int width, int height,
                             byte[] outputBuffer, int outputOffset, int outputStride) {
        final int bytesPerRow = this.lineSize;

        for (int row = 0; row < height; row++) {
            int srcRowStart = sourceOffset + bytesPerRow * row;
            int dstRowStart = outputOffset + row * outputStride;

            for (int col = 0; col < width; col++) {
                byte gray = sourceBuffer[srcRowStart + col];

                // repeat gray value across RGBA channels
                outputBuffer[dstRowStart++] = gray; // R
                outputBuffer[dstRowStart++] = gray; // G
                outputBuffer[dstRowStart++] = gray; // B
                outputBuffer[dstRowStart++] = gray; // A
            }
        }
    }
}
