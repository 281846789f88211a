package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Takes the first byte of every 3-byte group across all of srcData. -1 writes alpha 0xFF.
 */
class RgbToGrayAlpha extends PixelConverter {
    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int yOff, int width, int height, byte[] destData, int destOffset, int destLen) {
        int destIndex = 0;
        for (int i = 0; i < srcData.length; i += 3) {
            destData[destIndex] = srcData[i];
            destData[destIndex + 1] = -1;
            destIndex += 2;
        }
    }
}
