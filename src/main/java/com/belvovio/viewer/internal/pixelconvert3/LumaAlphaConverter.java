package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Output is 2 bytes per pixel: rounded luma, then the source alpha unchanged.
 */
class LumaAlphaConverter extends PixelConverter {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int pIdx = srcIdx;
            for (int x = 0; x < frameWidth; x++) {
                byte blue = buffer[pIdx++];
                byte green = buffer[pIdx++];
                byte red = buffer[pIdx++];
                byte alpha = buffer[pIdx++];
                // Weights sum to 10000, so dividing by 10000 keeps the result in 0..255.
                int lum = ((7152 * (green & 255)) + (722 * (blue & 255))) + (2126 * (red & 255));
                // Rounds half up using the remainder, so a remainder of 5000 or more adds 1.
                dstBuffer[dstIdx++] = (byte) ((lum / 10000) + (((lum % 10000) >= 5000) ? 1 : 0));
                dstBuffer[dstIdx++] = alpha;
            }
        }
    }
}
