/*
 * Takes one gray byte from each pair of input bytes and repeats it as red, green and blue, row by
 * row.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class GrayToRgb extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int inputOffset, int offsetX, int width, int height, byte[] output, int inputstart2, int inputstart) {
        for (int i = 0; i < height; i++) {
            int rowStart = inputOffset + (i * this.srcLineSize);
            int outIndex = inputstart2 + (i * inputstart);
            int readIndex = rowStart;
            for (int j = 0; j < width; j++) {
                byte gray = input[readIndex++];
                // The second byte of each input pixel is skipped, so an input pixel spans 2 bytes
                // and an output pixel spans 3.
                readIndex++;
                output[outIndex++] = gray;
                output[outIndex++] = gray;
                output[outIndex++] = gray;
            }
        }
    }
}
