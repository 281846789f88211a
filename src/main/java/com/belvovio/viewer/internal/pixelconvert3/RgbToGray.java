package com.belvovio.viewer.internal.pixelconvert3;

class RgbToGray extends PixelConverter {
    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int yOff, int width, int height, byte[] destData, int destOffset, int destLen) {
        int destIndex = 0;
        // Reads all of srcData from index 0, so destData needs srcData.length / 3 bytes.
        for (int i = 0; i < srcData.length; i += 3) {
            destData[destIndex++] = srcData[i];
        }
    }
}
