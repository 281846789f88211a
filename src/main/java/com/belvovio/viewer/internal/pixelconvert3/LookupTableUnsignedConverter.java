package com.belvovio.viewer.internal.pixelconvert3;

/**
 * Indexes the table with unsigned channel values, with blue in section 0 and red in section 512.
 */
class LookupTableUnsignedConverter extends RgbToYccTableBase {
    @Override
    protected void convertLine(byte[] buffer, int offset, int frameX, int frameWidth, int frameHeight, 
                               byte[] dstBuffer, int dstOffset, int dstStride) {
        for (int y = 0; y < frameHeight; y++) {
            int srcIdx = offset + (y * srcLineSize);
            int dstIdx = dstOffset + (y * dstStride);
            int pIdx = srcIdx;
            for (int x = 0; x < frameWidth; x++) {
                int blue = buffer[pIdx++] & 255;
                int green = buffer[pIdx++] & 255;
                int red = buffer[pIdx++] & 255;
                pIdx++; // alpha

                int y1 = this.lookupTable[blue + 0] + this.lookupTable[green + 256] + this.lookupTable[red + 512];
                int cr = this.lookupTable[blue + 768] + this.lookupTable[green + 1024] + this.lookupTable[red + 1280];
                // Section 1280 is shared with the previous sum, where blue indexes it. Here red
                // indexes it.
                int cb = this.lookupTable[blue + 1280] + this.lookupTable[green + 1536] + this.lookupTable[red + 1792];

                // ">> 16" drops the 16 fraction bits of the fixed-point sum, and the cast keeps
                // the low 8 bits.
                dstBuffer[dstIdx++] = (byte) (y1 >> 16);
                dstBuffer[dstIdx++] = (byte) (cr >> 16);
                dstBuffer[dstIdx++] = (byte) (cb >> 16);
            }
        }
    }
}
