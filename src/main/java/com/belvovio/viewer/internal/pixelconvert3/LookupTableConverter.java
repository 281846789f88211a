package com.belvovio.viewer.internal.pixelconvert3;

class LookupTableConverter extends RgbToYccTableBase {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                              byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int srcPtr = srcIdx;
            for (int x = 0; x < frameWidth; x++) {
                byte blue = buffer[srcPtr++];
                byte green = buffer[srcPtr++];
                byte red = buffer[srcPtr++];
                srcPtr++; // Skip alpha
                // The table holds 256-entry sections of 16.16 fixed-point products. Three are
                // summed and ">> 16" keeps the integer part, which the cast cuts to 8 bits.
                dstBuffer[dstIdx++] = (byte) ((this.lookupTable[(red & 255) + 0] + this.lookupTable[(green & 255) + 256] + this.lookupTable[(blue & 255) + 512]) >> 16);
                // Section 1280 is read here for blue and again in the next output for red, so both
                // terms share one set of products.
                dstBuffer[dstIdx++] = (byte) ((this.lookupTable[(red & 255) + 768] + this.lookupTable[(green & 255) + 1024] + this.lookupTable[(blue & 255) + 1280]) >> 16);
                dstBuffer[dstIdx++] = (byte) ((this.lookupTable[(red & 255) + 1280] + this.lookupTable[(green & 255) + 1536] + this.lookupTable[(blue & 255) + 1792]) >> 16);
            }
        }
    }
}
