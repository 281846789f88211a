/*
 * Converts 4-byte pixels whose first three bytes are Y, Cb and Cr into 3-byte output. Each channel
 * sums three table entries and drops the 16 fractional bits.
 */
package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

public class YCbCrToRgb extends YCbCrConverterBase {
    @Override
    protected void convertLine(byte[] input, int inputstart, int offsetX, int width, int height, byte[] output, int outputStart, int packMode) {
        int rowStart = 0;
        int outIndex = 0;
        int readIndex = 0;
        int writeIndex = 0;
        for (int i = 0; i < height; i++) {
            rowStart = inputstart + (i * this.srcLineSize);
            // Rows advance by srcLineSize in the input and by the last parameter in the output.
            outIndex = outputStart + (i * packMode);
            readIndex = rowStart;
            for (int j = 0; j < width; j++) {
                byte y = input[readIndex++];
                byte cb = input[readIndex++];
                byte cr = input[readIndex++];
                readIndex++;
                writeIndex = outIndex;
                // Each sum is shifted right by 16 to drop the fixed-point fraction, and the cast
                // keeps its low 8 bits.
                output[writeIndex++] = (byte) ((((this.yccTable[y & 0xff] + this.yccTable[(cb & 0xff) + 256]) + this.yccTable[(cr & 0xff) + 512]) >> 16));
                output[writeIndex++] = (byte) ((((this.yccTable[(y & 0xff) + 768] + this.yccTable[(cb & 0xff) + 1024]) + this.yccTable[(cr & 0xff) + 1280]) >> 16));
                output[writeIndex++] = (byte) ((((this.yccTable[(y & 0xff) + 1280] + this.yccTable[(cb & 0xff) + 1536]) + this.yccTable[(cr & 0xff) + 1792]) >> 16));
                outIndex = writeIndex;
            }
        }
    }
}
