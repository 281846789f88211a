/*
 * Turns rows of four-byte Y, Cb, Cr pixels, whose fourth byte is skipped, into three-byte R, G, B
 * pixels by summing entries of the inherited lookupTable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/**
 * Converts 4-channel YCC source pixel data to
 * RGB24 using lookup tables.
 */
class YccLookupToRgba extends YccLookupBase {
    @Override
    protected void convertRow(byte[] srcPixels, int srcBase, int alignedWidth, int actualWidth, int width,
                              byte[] dstPixels, int dstBase, int pixelStep) {
        for (int row = 0; row < width; ++row) {
            int srcOffset = srcBase + sourceLineSize * row;
            int dstOffset = row * pixelStep + dstBase;
            for (int col = 0, offset = srcOffset; col < actualWidth; ++col) {
                int y = srcPixels[offset++] & 0xFF;
                int cb = srcPixels[offset++] & 0xFF;
                int cr = srcPixels[offset++] & 0xFF;
                offset++; // skip fourth source byte
                // Each channel adds one entry per component, taken from bands 256 apart; the sum
                // is shifted right by 16, and the cast keeps its low 8 bits as the output byte.
                int r = lookupTable[y + 0] + lookupTable[cb + 256] + lookupTable[cr + 512];
                int g = lookupTable[y + 768] + lookupTable[cb + 1024] + lookupTable[cr + 1280];
                int b = lookupTable[y + 1280] + lookupTable[cb + 1536] + lookupTable[cr + 1792];
                dstPixels[dstOffset++] = (byte) (r >> 16);
                dstPixels[dstOffset++] = (byte) (g >> 16);
                dstPixels[dstOffset++] = (byte) (b >> 16);
            }
        }
    }
}
