package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Weights 2126, 7152 and 722 sum to 10000, so the weighted sum divided by 10000 stays in 0..255.
 * White gives 2,550,000, which fits an int.
 */
class LuminanceConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            for (int x = 0; x < frameWidth; x++) {
                byte blue = buffer[srcIdx++];
                byte green = buffer[srcIdx++];
                byte red = buffer[srcIdx++];
                srcIdx++; // Skip alpha
                int lum = ((7152 * (green & 255)) + (722 * (blue & 255))) + (2126 * (red & 255));
                // Rounds half up. For example, lum = 1,275,000 gives 127 with remainder 5000, so
                // the result is 128.
                dstBuffer[dstIdx++] = (byte) ((lum / 10000) + (((lum % 10000) >= 5000) ? 1 : 0));
            }
        }
    }
}
