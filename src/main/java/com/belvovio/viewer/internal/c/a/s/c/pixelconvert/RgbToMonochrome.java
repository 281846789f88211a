/*
 * Packs the luminance of 3-byte red, green, blue pixels into output bytes, several samples per
 * byte starting at the high bits. The bitBuffer field collects each byte until it is written.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class RgbToMonochrome extends BitPackedConverter {
    private byte bitBuffer;

    @Override
    protected void packRow(byte[] input, int inputOffset, int bitOffset, int width, int height, byte[] output, int inputstart, int inputstart2, int inputstart3) {
        for (int i = 0; i < height; i++) {
            int rowStart = inputOffset + (i * this.srcLineSize);
            int outIndex = inputstart + (i * inputstart2);
            int shift = inputstart3;
            int readIndex = rowStart;
            for (int j = 0; j < width; j++) {
                byte r = input[readIndex++];
                byte g = input[readIndex++];
                byte b = input[readIndex++];

                int argb = 0xff000000 | (r & 255) << 16 | (g & 255) << 8 | (b & 255);
                int luminance = ColorMath.getLuminance(argb);
                if (luminance > this.maxValue) {
                    luminance = this.srcPadding;
                }

                int luminanceShifted = luminance << shift;
                // Masking to 8 bits drops any bits shifted past the byte.
                this.bitBuffer = (byte) (this.bitBuffer | (luminanceShifted & 255));
                shift -= this.outBitsPerSample;
                // The last pixel of a row always writes the byte, so a partly filled byte ends the
                // row and bitBuffer starts the next row at 0.
                if ((shift < 0) || ((j + 1) == width)) {
                    shift = this.leftoverShift;
                    output[outIndex++] = this.bitBuffer;
                    this.bitBuffer = 0;
                }
            }
        }
    }
}
