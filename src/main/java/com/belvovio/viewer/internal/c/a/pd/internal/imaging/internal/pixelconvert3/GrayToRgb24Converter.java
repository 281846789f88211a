/*
 * Expands gray to 24-bit RGB from a source with two bytes per pixel, copying the first byte of
 * each pair into red, green and blue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class GrayToRgb24Converter extends PixelConverterBase {
    @Override
    protected void convertRow(byte[] src, int srcOffset, int bitStart, int width, int height, byte[] dst, int dstOffset, int dstLineSize) {
        for (int i = 0; i < height; i++) {
            int currentRow = srcOffset + this.srcLineSize * i;
            int dstIndex = i * dstLineSize + dstOffset;
            int srcIndex = currentRow;
            for (int j = 0; j < width; j++) {
                byte gray = src[srcIndex++];
                // Steps over the second byte of the pair.
                srcIndex++;

                dst[dstIndex++] = gray;
                dst[dstIndex++] = gray;
                dst[dstIndex++] = gray;
            }
        }
    }
}
