package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

/** Converts YCbCr pixel data to RGB24 using lookup tables. */
class YccLookupToRgb extends YccLookupBase {
    @Override
    protected void convertRow(byte[] srcPixels, int srcBase, int alignedWidth, int actualWidth, int width,
                              byte[] dstBases, int dstOffset, int pixelStep) {
        // By position, srcBase is the source offset, actualWidth the pixel count, width the row
        // count, dstOffset the output offset and pixelStep the output row stride.
        int dstPos = 0;
        for (int row = 0; row < width; row++) {
            int srcPos = srcBase + sourceLineSize * row;
            dstPos = dstOffset + pixelStep * row;
            for (int col = 0; col < actualWidth; col++) {
                int y = srcPixels[srcPos++] & 0xFF;
                int cb = srcPixels[srcPos++] & 0xFF;
                int cr = srcPixels[srcPos++] & 0xFF;
                int r = lookupTable[cr + 0] + lookupTable[cb + 256] + lookupTable[y + 512];
                int g = lookupTable[cr + 768] + lookupTable[cb + 1024] + lookupTable[y + 1280];
                int b = lookupTable[cr + 1280] + lookupTable[cb + 1536] + lookupTable[y + 1792];
                // The shift by 16 keeps the integer part of the fixed-point sum, and the cast
                // keeps its low 8 bits.
                dstBases[dstPos++] = (byte) (r >> 16);
                dstBases[dstPos++] = (byte) (g >> 16);
                dstBases[dstPos++] = (byte) (b >> 16);
            }
        }
    }
}
