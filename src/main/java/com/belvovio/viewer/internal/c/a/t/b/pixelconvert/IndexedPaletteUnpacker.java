/*
 * Base class for palette expanders that turn packed indexed pixels into direct-color bytes through
 * a 256-row table, with one row per possible source byte. onInitialize derives the bit layout of
 * the packed fields. The first convertBlock asks the subclass's buildPalette for the table. Each
 * row of the block is then assembled by copying whole or partial table rows in source order.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.imaging.shared.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.shared.runtime.system.convert.NumericCast;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ArrayCopy;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

public abstract class IndexedPaletteUnpacker extends ColorConverter2 {
    protected int bytesPerEntry;
    protected int indicesPerByte;
    protected int indexMask;
    protected int entriesPerByte;
    private byte[][] expandedTable;

    @Override
    protected void onInitialize() {
        if (this.palette == null) {
            throw new ArgumentNullException3("SourcePalette");
        }
        // Example with 4 bits per pixel expanded to 24: mask 15, two indices per byte and three
        // bytes per entry, so each table row is six bytes long.
        this.indexMask = (NumericCast.toInt(Double
                .valueOf(MathHelper.pow(2.0D, this.sourceBitsPerPixel)), 14) - 1);
        this.indicesPerByte = (8 / this.sourceBitsPerPixel);
        this.entriesPerByte = (this.destinationBitsPerPixel / this.sourceBitsPerPixel);
        this.bytesPerEntry = (this.destinationBitsPerPixel / 8);
    }

    protected abstract byte[][] buildPalette(int[] table);

    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width, int height,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // Built lazily on the first block and reused for every later call.
        if (this.expandedTable == null) {
            this.expandedTable = buildPalette(extendPalette(this.palette, this.sourceBitsPerPixel).getValues());
        }
        for (int i = 0; i < height; i++) {
            int bitOffset = sourceBitOffset;
            int endBit = sourceBitOffset + width * this.sourceBitsPerPixel;
            int currentByte = bitOffset / 8;
            int lastByte = (endBit - 1) / 8;
            int bytesToCopy = lastByte - currentByte + 1;
            // Skips the entries for pixels that come before the start bit in the first byte. At 4
            // bits per pixel, bit offset 4 and width 3, two bytes are read with offset 3: one
            // entry from byte 0, then two entries from byte 1.
            int tableOffset = bitOffset % 8 / this.sourceBitsPerPixel * this.bytesPerEntry;
            int index = 0;
            for (int j = 0; j < bytesToCopy; j++) {
                byte[] values = this.expandedTable[(source[(j + sourceOffset + this.sourceLineSize * i)] & 0xFF)];

                int numberOfBits = MathHelper.min((bitOffset + 8) / 8 * 8, endBit) - bitOffset;
                int numberOfEntries = numberOfBits / this.sourceBitsPerPixel;
                int numberOfBytes = numberOfEntries * this.bytesPerEntry;

                ArrayCopy.blockCopy(values, tableOffset, destination, destinationOffset + index, numberOfBytes);

                bitOffset += numberOfEntries * this.sourceBitsPerPixel;
                tableOffset = 0;
                index += numberOfBytes;
            }
            destinationOffset += destinationLineSize;
        }
    }
}
