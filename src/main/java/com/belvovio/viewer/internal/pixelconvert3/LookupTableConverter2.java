/*
 * Converts source pixels to three output bytes each by inverting their first four bytes, combining
 * them with AlphaBlender.invertedMultiply, and mapping the three resulting channels through the
 * inherited lookupTable.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class LookupTableConverter2 extends RgbToYccTableBase{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        int[] value = new int[3];
        int[] inverted = new int[4];

        int srcStride = srcPixelFormat.getBytesPerPixel();

        for (int l = 0; l < height; l++) {
            int off1 = srcOffset + srcLineSize * l;
            int off2 = l * dstStride + dstOffset;

            for (int i = 0; i < width; i++) {
                // The source index is recomputed from the bytes per pixel at each pixel, so bytes
                // past the fourth are skipped and the last read needs no increment.
                int offset = i * srcStride + off1;

                inverted[0] = 0xFF - (src[offset++] & 0xFF);
                inverted[1] = 0xFF - (src[offset++] & 0xFF);
                inverted[2] = 0xFF - (src[offset++] & 0xFF);
                inverted[3] = 0xFF - (src[offset] & 0xFF);

                AlphaBlender.invertedMultiply(inverted, value);

                // Each output byte sums three table entries, one per channel, and keeps the bits
                // above the low 16 of that sum.
                dst[off2++] = (byte) ((lookupTable[value[0]] + lookupTable[value[1] + 256] + lookupTable[value[2] + 512]) >> 16);
                dst[off2++] = (byte) ((lookupTable[value[0] + 768] + lookupTable[value[1] + 1024] + lookupTable[value[2] + 1280]) >> 16);
                dst[off2++] = (byte) ((lookupTable[value[0] + 1280] + lookupTable[value[1] + 1536] + lookupTable[value[2] + 1792]) >> 16);
            }
        }
    }
}
