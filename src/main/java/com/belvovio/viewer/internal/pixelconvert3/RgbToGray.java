package com.belvovio.viewer.internal.pixelconvert3;

class RgbToGray extends PixelConverter {
    @Override
    protected void convertLine(byte[] srcData, int srcOffset, int yOff, int width, int height, byte[] destData, int destOffset, int destLen) {
        int destIndex = 0;
        // Reads width pixels of each row; rows start srcLineSize and destLen bytes apart.
        for (int y = 0; y < height; y++) {
            int i = srcOffset + y * this.srcLineSize;
            destIndex = destOffset + y * destLen;
            for (int x = 0; x < width; x++, i += 3) {
                destData[destIndex++] = srcData[i];
            }
        }
    }
}
