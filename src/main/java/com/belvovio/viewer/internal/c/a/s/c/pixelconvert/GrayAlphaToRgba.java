/*
 * Expands 2-byte gray-plus-alpha pixels into opaque 4-byte RGBA pixels by copying the gray byte
 * into red, green and blue.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class GrayAlphaToRgba extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int inputOffset, int offsetX, int width, int height, byte[] output, int inputStart2, int inputStart) {
        for (int i = 0; i < height; i++) {
            int rowStart = inputOffset + (i * this.srcLineSize);
            int outIndex = inputStart2 + (i * inputStart);
            int readIndex = rowStart;
            for (int j = 0; j < width; j++) {
                byte gray = input[readIndex];
                output[outIndex++] = gray;
                output[outIndex++] = gray;
                output[outIndex++] = gray;
                output[outIndex++] = -1;
                // The input alpha byte is stepped over and not copied, and every output alpha is
                // 0xFF.
                readIndex += 2;
            }
        }
    }
}
