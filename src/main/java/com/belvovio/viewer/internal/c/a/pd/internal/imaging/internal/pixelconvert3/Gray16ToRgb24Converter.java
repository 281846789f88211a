/*
 * Expands 16-bit gray to 24-bit RGB, row by row, by copying the first byte of each two-byte sample
 * into all three channels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class Gray16ToRgb24Converter extends PixelConverterBase {
    @Override
    protected void convertRow(byte[] src, int srcOffset, int bitStart, int width, int height, byte[] dst, int dstOffset, int dstLineSize) {
        for (int i = 0; i < height; i++) {
            int currentRow = srcOffset + this.srcLineSize * i;
            int dstIndex = i * dstLineSize + dstOffset;
            int srcIndex = currentRow;
            for (int j = 0; j < width; j++) {
                byte gray = src[srcIndex];

                dst[dstIndex++] = gray;
                dst[dstIndex++] = gray;
                dst[dstIndex++] = gray;

                // Two source bytes per pixel; the second byte is never read.
                srcIndex += 2;
            }
        }
    }
}
