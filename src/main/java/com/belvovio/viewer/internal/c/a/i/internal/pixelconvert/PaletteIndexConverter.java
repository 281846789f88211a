/*
 * Expands packed palette indexes into direct-color pixels through a table that subclasses build,
 * with one entry per source byte value holding the output bytes of every pixel in that byte.
 * afterInitialize derives the sizes the subclasses read. convertRow builds the table on its first
 * call from the expanded source palette, then copies slices of entries row by row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Converts palette-indexed pixels to direct color formats using a per-byte lookup table.
 */
abstract class PaletteIndexConverter extends PixelConverter {
    protected int bytesPerPixel;
    protected int expansionFactor;
    private byte[][] lookupTable;
    protected int pixelsPerByte4;
    protected int indexMask;

    @Override
    protected void afterInitialize() {
        if (this.sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }

        this.indexMask = (1 << this.sourceBitsPerPixel) - 1;
        this.pixelsPerByte4 = 8 / this.sourceBitsPerPixel;
        this.expansionFactor = this.destinationBitsPerPixel / this.sourceBitsPerPixel;
        this.bytesPerPixel = this.destinationBitsPerPixel / 8;
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int x, int width, int rows, byte[] dst, int dstOffset, int dstStride) {
        if (this.lookupTable == null) {
            // The table is built lazily, so the palette in force at the first conversion is cached
            // for every later call.
            this.lookupTable = this.buildLookupTable(this.expandPalette(sourcePalette, sourceBitsPerPixel).getArgb32Entries());
        }

        for (int j = 0; j < rows; j++) {
            int rowOffset = this.sourceLineSize * j + srcOffset;
            int totalBits = x + (width * this.sourceBitsPerPixel);
            int byteCount = (totalBits - 1) / 8 - x / 8 + 1;
            int bitPos = x;
            // x is a bit offset. With 4-bit indexes, x 4 and width 3 cover bits 4 to 15, which is
            // two bytes: the first copy starts one pixel in and takes one pixel, and the second
            // takes two.
            int startIndex = ((x % 8) / this.sourceBitsPerPixel) * this.bytesPerPixel;
            int writeIndex = 0;
            for (int i = 0; i < byteCount; i++) {
                byte[] rgb = this.lookupTable[src[i + rowOffset] & 255];
                int count = (MathHelper.min(((bitPos + 8) / 8) * 8, totalBits) - bitPos) / this.sourceBitsPerPixel;
                int length = count * this.bytesPerPixel;
                System.arraycopy(rgb, startIndex, dst, dstOffset + writeIndex, length);
                bitPos += count * this.sourceBitsPerPixel;
                startIndex = 0;
                writeIndex += length;
            }

            dstOffset += dstStride;
        }
    }

    protected abstract byte[][] buildLookupTable(int[] argb32Entries);
}
