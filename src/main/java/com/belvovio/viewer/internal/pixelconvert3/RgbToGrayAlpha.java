package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Takes the first byte of every 3-byte pixel of each row. -1 writes alpha 0xFF.
 */
class RgbToGrayAlpha extends PixelConverter {
    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int yOff, int width, int height, byte[] destData, int destOffset, int destLen) {
        int destIndex = 0;
        for (int y = 0; y < height; y++) {
            int i = srcOffset + y * this.srcLineSize;
            destIndex = destOffset + y * destLen;
            for (int x = 0; x < width; x++, i += 3) {
                destData[destIndex] = srcData[i];
                destData[destIndex + 1] = -1;
                destIndex += 2;
            }
        }
    }
}
