/*
 * Converts four-byte pixels into three-byte pixels. Each output channel is the sum of three table
 * lookups, one for each of the first three input bytes.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

public class SumLookupRgb extends RgbToYccTableBase {

    /**
     * Implements converting of pixel data.
     *
     * @param sourceBuffer      Source data, four bytes per pixel
     * @param bufferedRowOffset Offset of data
     * @param destinationBuffer Output data, three bytes per pixel
     */
    @Override
    protected void writeRows(byte[] sourceBuffer, int bufferedRowOffset, int pixelFrom, int rowCount,
                             int bytesWidth, byte[] destinationBuffer, int destinationRowTo, int stride) {
        for (int row = 0; row < bytesWidth; row++) {
            int sourceRowStart = bufferedRowOffset + (row * lineSize);
            int destinationRowStart = destinationRowTo + (row * stride);

            // j walks the source four bytes per pixel, so the fourth byte of each pixel is
            // skipped. Rows advance by lineSize in the source and stride in the destination.
            for (int i = 0, j = sourceRowStart; i < rowCount; i++, j += 4) {
                int red = sourceBuffer[j];
                int green = sourceBuffer[j + 1];
                int blue = sourceBuffer[j + 2];

                // The & 0xff turns each signed byte back into 0..255, which keeps each lookup
                // inside its 256-entry block of yccTable. The sum is shifted right by 16 bits
                // before it is stored.
                destinationBuffer[destinationRowStart++] = (byte) ((yccTable[0x000 + (red & 0xff)] + yccTable[0x100 + (green & 0xff)] + yccTable[0x200 + (blue & 0xff)]) >> 0x10);
                destinationBuffer[destinationRowStart++] = (byte) ((yccTable[0x300 + (red & 0xff)] + yccTable[0x400 + (green & 0xff)] + yccTable[0x500 + (blue & 0xff)]) >> 0x10);
                destinationBuffer[destinationRowStart++] = (byte) ((yccTable[0x500 + (red & 0xff)] + yccTable[0x600 + (green & 0xff)] + yccTable[0x700 + (blue & 0xff)]) >> 0x10);
            }
        }
    }

}
