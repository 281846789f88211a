/*
 * Expands 16-bit gray to 32-bit RGBA: the first byte of each two-byte sample fills red, green and
 * blue, and alpha is set to 0xFF.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class Gray16ToRgba32Converter extends PixelConverterBase {
    @Override
    protected void convertRow(byte[] src, int srcOffset, int bitStart, int width, int height, byte[] dst, int dstOffset, int dstLineSize) {
        for (int i = 0; i < height; i++) {
            int currentRow = srcOffset + srcLineSize * i;
            int dstIndex = i * dstLineSize + dstOffset;
            int srcIndex = currentRow;
            for (int j = 0; j < width; j++) {
                byte gray = src[srcIndex];

                dst[dstIndex++] = gray;
                dst[dstIndex++] = gray;
                dst[dstIndex++] = gray;
                dst[dstIndex++] = -1; // full alpha

                // Steps past the second byte of the sample.
                srcIndex += 2;
            }
        }
    }
}
