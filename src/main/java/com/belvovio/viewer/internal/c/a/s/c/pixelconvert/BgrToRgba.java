/*
 * Converts a block of 3-byte blue, green, red pixels into 4-byte red, green, blue, alpha pixels
 * one row at a time, and every output pixel is fully opaque.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class BgrToRgba extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int inputOffset, int bitOffset, int width, int height, byte[] output, int inputStart2, int inputStart) {
        for (int i = 0; i < height; i++) {
            // Source rows are srcLineSize bytes apart, and the last parameter is the output row
            // stride.
            int in_pos = inputOffset + this.srcLineSize * i;
            int out_pos = inputStart2 + i * inputStart;
            int readIndex = in_pos;
            for (int j = 0; j < width; j++) {
                byte b = input[readIndex++];
                byte g = input[readIndex++];
                byte r = input[readIndex++];
                output[out_pos++] = r;
                output[out_pos++] = g;
                output[out_pos++] = b;
                // The byte -1 is 0xFF, which is full opacity.
                output[out_pos++] = -1;
            }
        }
    }
}
