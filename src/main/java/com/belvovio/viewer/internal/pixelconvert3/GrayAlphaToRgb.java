/*
 * Expands gray-plus-alpha pixels of two bytes into three-byte pixels by copying the gray byte
 * three times and dropping alpha, for height rows spaced srcLineSize apart in the source and
 * destLen apart in the output.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class GrayAlphaToRgb extends PixelConverter {
    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int yOff, int width, int height, byte[] destData, int destOffset, int destLen) {
        for (int i = 0; i < height; ++i) {
            int rowStart = srcOffset + srcLineSize * i;
            int index = i * destLen + destOffset;
            int srcIndex = rowStart;
            for (int j = 0; j < width; ++j) {
                byte byteValue = srcData[srcIndex++];
                // skip the alpha byte
                srcIndex++;
                destData[index++] = byteValue;
                destData[index++] = byteValue;
                destData[index++] = byteValue;
            }
        }
    }
}
