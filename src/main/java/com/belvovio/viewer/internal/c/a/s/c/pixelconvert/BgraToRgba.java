/*
 * Reorders 4-byte blue, green, red, alpha pixels into red, green, blue, alpha order for a block of
 * rows, and copies the alpha byte through unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class BgraToRgba extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int inputOffset, int offsetX, int width, int height, byte[] output, int inputStart2, int inputStart) {
        for (int i = 0; i < height; i++) {
            // Each source row starts srcLineSize bytes after the one before, and output rows use
            // the last parameter as their stride, so either buffer can have padding at the end of
            // a row.
            int rowStart = inputOffset + (i * this.srcLineSize);
            int outIndex = inputStart2 + (i * inputStart);
            int readIndex = rowStart;
            for (int j = 0; j < width; j++) {
                byte b = input[readIndex++];
                byte g = input[readIndex++];
                byte r = input[readIndex++];
                byte a = input[readIndex++];
                output[outIndex++] = r;
                output[outIndex++] = g;
                output[outIndex++] = b;
                output[outIndex++] = a;
            }
        }
    }
}
