package com.belvovio.viewer.internal.c.a.s.c.pixelconvert;

/**
 * Converts three-byte luma, Cb, Cr pixels into four-byte pixels whose last byte is 0xFF. It uses
 * the per-component arrays inherited from YCbCrConverter and the shared clamp table from
 * LookupTables.
 */
public class LookupToRgba extends YCbCrConverter {
    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcBitOffset, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        // Every lookup index into clampTable is tableOffset plus the unsigned luma plus one table
        // term.
        int tableOffset = LookupTables.getClampOffset();
        byte[] clampTable = LookupTables.getClampTable();

        for (int row = 0; row < height; ++row) {
            int srcIndex = srcOffset + this.srcLineSize * row;
            int dstIndex = dstOffset + dstStride * row;

            for (int x = 0; x < width; ++x) {
                byte luma = src[srcIndex++];
                byte cb = src[srcIndex++];
                byte cr = src[srcIndex++];
                dst[dstIndex++] = clampTable[tableOffset + (luma & 255) + this.crToRed[cr & 255]];
                // The green term adds cbToGreen and crToGreen and then drops 16 low bits with an
                // arithmetic shift. The red and blue terms are added as they are.
                dst[dstIndex++] = clampTable[tableOffset + (luma & 255) + ((this.cbToGreen[cb & 255] + this.crToGreen[cr & 255]) >> 16)];
                dst[dstIndex++] = clampTable[tableOffset + (luma & 255) + this.cbToBlue[cb & 255]];
                dst[dstIndex++] = -1;
            }
        }

    }
}
