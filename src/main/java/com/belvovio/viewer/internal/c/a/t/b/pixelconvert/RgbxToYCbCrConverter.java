/*
 * Converts four-byte pixels, with the first three as R, G and B and the fourth ignored, into
 * three-byte Y, Cb, Cr values using the inherited lookupTable built in onInitialize.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

public class RgbxToYCbCrConverter extends YCbCrLookupConverter {
    @Override
    protected void convertBlock(byte[] rawImage, int rawOffset, int rawStride, int width, int height, byte[] convertedImage, int convertedOffset, int convertedStride) {
        for (int y = 0; y < height; ++y)
        {
            int srcOffset = rawOffset + y * sourceLineSize;
            int dstOffset = y * convertedStride + convertedOffset;
            for (int x = 0; x < width; ++x)
            {
                byte r = rawImage[srcOffset++];
                byte g = rawImage[srcOffset++];
                byte b = rawImage[srcOffset++];
                srcOffset++;
                // Each output sums three 16.16 table entries and shifts right by 16. Cb takes blue
                // from the 1280 segment and Cr takes red from it, so each chroma sum carries the
                // 128 offset once. For example, 0, 0, 0 gives 0, 128, 128.
                convertedImage[dstOffset++] = (byte)((lookupTable[((int)r&0xff) + 0] + lookupTable[((int)g&0xff) + 256] + lookupTable[((int)b&0xff) + 512]) >> 16);
                convertedImage[dstOffset++] = (byte)((lookupTable[((int)r&0xff) + 768] + lookupTable[((int)g&0xff) + 1024] + lookupTable[((int)b&0xff) + 1280]) >> 16);
                convertedImage[dstOffset++] = (byte)((lookupTable[((int)r&0xff) + 1280] + lookupTable[((int)g&0xff) + 1536] + lookupTable[((int)b&0xff) + 1792]) >> 16);
            }
        }
    }
}
