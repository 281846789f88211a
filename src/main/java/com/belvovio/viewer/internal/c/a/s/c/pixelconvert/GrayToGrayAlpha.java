/*
 * Writes an opaque alpha byte after each input byte, converting the whole input array into output
 * from index 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class GrayToGrayAlpha extends ColorConverter2 {
    @Override
    protected void convertLine(byte[] input, int inputStart, int offsetX, int width, int height, byte[] output, int outputStart, int destLineSize) {
        int outIndex = 0;
        // Output needs at least 2 * input.length bytes.
        for (int i = 0; i < input.length; i++) {
            output[outIndex] = input[i];
            output[outIndex + 1] = -1;
            outIndex += 2;
        }
    }
}
