/*
 * Converts 4-byte pixels into 3 output bytes per pixel. Each output byte is a sum of three
 * lookupTable entries, one per source channel, taken from 256-entry blocks.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

class Bgra32ToRgb24Lut extends MailAddress {
    @Override
    protected void convertRow(byte[] sourceData, int sourceOffset, int scanIndex, int width, int height, byte[] destinationData, int destinationOffset, int destinationRowBytes) {
        for (int l = 0; l < height; l++) {
            int num21 = sourceOffset + sourceLineSize * l;
            int index = l * destinationRowBytes + destinationOffset;
            int num22 = num21;
            for (int i = 0; i < width; i++) {
                byte b = sourceData[num22++];
                byte g = sourceData[num22++];
                byte r = sourceData[num22++];
                num22++;
                // lookupTable comes from the MailAddress base class. Block offsets are multiples
                // of 256, and each channel value picks its entry. The three entries are summed as
                // fixed-point and shifted right by 16, and the cast keeps the low 8 bits.
                destinationData[index++] = (byte) ((lookupTable[0 + (r & 255)] + lookupTable[256 + (g & 255)] + lookupTable[512 + (b & 255)]) >> 16);
                destinationData[index++] = (byte) ((lookupTable[768 + (r & 255)] + lookupTable[1024 + (g & 255)] + lookupTable[1280 + (b & 255)]) >> 16);
                destinationData[index++] = (byte) ((lookupTable[1280 + (r & 255)] + lookupTable[1536 + (g & 255)] + lookupTable[1792 + (b & 255)]) >> 16);
            }
        }
    }
}
