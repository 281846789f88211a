/*
 * Converts packed palette indexes to indexes of the same bit width through one precomputed
 * 256-byte table, so each source byte maps straight to one output byte. afterInitialize needs both
 * palettes and fills the table in one of two ways: from an index map, or by matching the source
 * palette's ARGB entries to the nearest destination palette colors. convertRow then only looks
 * bytes up, row by row.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;

final class NearestPaletteConverter extends PixelConverter {
    private static final int LOOKUP_SIZE = 256;
    private byte[] lookupTable;

    @Override
    protected void afterInitialize() {
        if (this.sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }

        if (this.destinationPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        this.lookupTable = new byte[LOOKUP_SIZE];
        // With 4-bit indexes there are 16 palette entries, 2 per byte, and the mask is 15; this
        // requires sourceBitsPerPixel to divide 8.
        int paletteSize = 1 << this.sourceBitsPerPixel;
        int entriesPerByte = 8 / this.sourceBitsPerPixel;
        int mask = paletteSize - 1;
        int maxAllowedIndex = mask;
        if (this.colorMode == ModeSwitchingConverter.INDEXED_MODE) {
            byte[] map = this.createIndexMap(this.indexedConverter, this.sourceFormat, this.sourceFormat, paletteSize, paletteSize);
            for (int i = 0; i < LOOKUP_SIZE; i++) {
                // Each table byte is rebuilt pixel by pixel from the high bits down, so every
                // pixel keeps its own bit position.
                int shift = 8 - this.sourceBitsPerPixel;
                byte terminated = 0;
                for (int j = 0; j < entriesPerByte; j++) {
                    terminated = (byte) (((int) terminated & 255) | ((map[(i >> shift) & mask] & 255) << shift) & 255);
                    shift -= this.sourceBitsPerPixel;
                }
                this.lookupTable[i] = terminated;
            }
        } else {
            int[] argb32Entries = this.expandPalette(this.sourcePalette, sourceBitsPerPixel).getArgb32Entries();
            IndexedPalette indexedPalette = new IndexedPalette(this.destinationPalette);
            for (int i = 0; i < LOOKUP_SIZE; i++) {
                int shift = 8 - this.sourceBitsPerPixel;
                byte outValue = 0;
                for (int j = 0; j < entriesPerByte; j++) {
                    int nearestIndex = indexedPalette.getNearestColorIndex(argb32Entries[(i >> shift) & mask]);
                    // A destination index too wide for sourceBitsPerPixel bits cannot be stored,
                    // so converterFlags is written in its place.
                    if (nearestIndex > maxAllowedIndex) {
                        nearestIndex = this.converterFlags;
                    }
                    outValue = (byte) (((int) outValue & 255) | (nearestIndex << shift) & 255);
                    shift -= this.sourceBitsPerPixel;
                }
                this.lookupTable[i] = outValue;
            }
        }
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int x, int width, int rows, byte[] dst, int dstOffset, int dstStride) {
        // x is a bit offset: x 4 and width 3 at 2 bits cover bits 4 to 9, which is bytes 0 and 1.
        // Whole edge bytes are rewritten, including pixels outside the span.
        int bytesPerRow = (x + width * this.sourceBitsPerPixel - 1) / 8 - x / 8 + 1;
        for (int row = 0; row < rows; row++) {
            int srcBase = srcOffset + this.sourceLineSize * row;
            int dstBase = row * dstStride + dstOffset;
            for (int j = 0; j < bytesPerRow; j++) {
                dst[dstBase + j] = this.lookupTable[src[srcBase + j] & 255];
            }
        }
    }
}
