/*
 * Expands packed palette indexes into direct-color pixels using a table with one row per possible
 * source byte. On the first convertLine the subclass's buildLookupTable creates that table from
 * destPalette expanded to 1 << srcBitsPerPixel ARGB entries. initialize sets the sizes the
 * subclasses read, and convertLine copies slices of table rows to the output.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

abstract class PaletteBase extends PixelConverter {

    /**
     * Output bytes per pixel, destBitsPerPixel / 8.
     */
    protected int bytesPerGroup;
    protected int pixelsPerGroup;
    /**
     * Source pixels per byte; each table row holds this many output pixels.
     */
    protected int groupsPerByte;
    protected int indexMask;
    private byte[][] lookupTable;

    @Override
    protected void initialize() {
        if (destPalette == null) {
            throw new ArgumentNullException2("SourcePalette");
        }

        indexMask = (1 << srcBitsPerPixel) - 1;
        groupsPerByte = 8 / srcBitsPerPixel;
        pixelsPerGroup = destBitsPerPixel / srcBitsPerPixel;
        bytesPerGroup = destBitsPerPixel / 8;
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int srcWidth, int srcHeight,
                               byte[] dst, int dstOffset, int dstLineSize) {
        if (lookupTable == null) {
            lookupTable = buildLookupTable(expandPalette(destPalette, srcBitsPerPixel).getArgb32Entries());
        }

        for (int i = 0; i < srcHeight; i++) {
            final int bitEnd = srcX + srcWidth * srcBitsPerPixel;
            final int src1 = srcX / 8;
            final int src2 = (bitEnd - 1) / 8;
            int bitPos = srcX;
            // Start offset within the first table row, skipping pixels before srcX: 4 bits per
            // pixel, srcX 4 and 3 bytes per pixel give 3.
            int num3 = (srcX % 8) / srcBitsPerPixel * bytesPerGroup;
            int dstIndex = 0;
            for (int j = 0; j <= src2 - src1; j++) {
                // Each source byte maps to a precomputed run of destination bytes
                final byte[] bArray = lookupTable[src[j + srcLineSize * i + srcOffset] & 0xFF];
                // Bits of this byte inside the range; for srcX 4 and width 3 at 4 bits, the first
                // byte gives 4 bits (1 pixel) and the second gives 8 bits (2 pixels).
                final int length = MathOps.min((bitPos + 8) / 8 * 8, bitEnd) - bitPos;
                final int count = length / srcBitsPerPixel;
                final int l = count * bytesPerGroup;
                System.arraycopy(bArray, num3, dst, dstOffset + dstIndex, l);
                bitPos += count * srcBitsPerPixel;
                num3 = 0;
                dstIndex += l;
            }
            dstOffset += dstLineSize;
        }
    }

    protected abstract byte[][] buildLookupTable(int[] ai);
}
