/*
 * Remaps packed palette indices through one 256-entry table built at initialization: entry b is
 * the destination byte for source byte b, with every index in it replaced at the same bit
 * position. Replacements come from an indexed converter when paletteSize is 2, and from
 * nearest-color matching against the output palette otherwise. convertBlock then only looks bytes
 * up.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.imaging.shared.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorMatcher;
import com.belvovio.viewer.internal.imaging.shared.runtime.system.convert.NumericCast;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

public final class PaletteLookupConverter extends ColorConverter2 {
    private byte[] lookupTable;

    @Override
    protected void onInitialize() {
        if (this.palette == null) {
            throw new ArgumentNullException3("SourcePalette");
        }

        if (this.outputPalette == null) {
            throw new ArgumentNullException3("DestinationColorPalette");
        }

        this.lookupTable = new byte[256];
        int powerOfTwo = NumericCast.toInt(Double
                .valueOf(MathHelper.pow(2.0D, this.sourceBitsPerPixel)), 14);
        byte[] doubleConvertedPaletteMap = null;
        int indicesPerByte = 8 / this.sourceBitsPerPixel;

        int mask = powerOfTwo - 1;
        // Destination indices reuse the source field width, so a match above the source mask does
        // not fit and is replaced by mapEntryCount.
        int maxIndex = mask;
        if (this.paletteSize == 2) {
            // The map is built with the source format on both sides and is read below by source
            // index value.
            doubleConvertedPaletteMap = applyIndexedConverter(this.indexedConverter,
                    this.sourceFormat, this.sourceFormat, powerOfTwo, powerOfTwo);

            for (int index = 0; index < 256; index++) {
                byte indices = 0;
                int shift = 8 - this.sourceBitsPerPixel;
                for (int i = 0; i < indicesPerByte; shift -= this.sourceBitsPerPixel) {
                    int value = index >> shift & mask;
                    // At 4 bits per pixel, byte 0x3A yields indices 3 and 10 at shifts 4 and 0, so
                    // their mapped values land in the high and low nibbles.
                    indices = (byte) (indices | (byte) ((doubleConvertedPaletteMap[value] & 0xFF) << shift));
                    i++;
                }
                this.lookupTable[index] = indices;
            }
        } else {
            int[] table = extendPalette(this.palette, this.sourceBitsPerPixel).getValues();

            ColorMatcher colorMatcher = new ColorMatcher(this.outputPalette);

            for (int counter0 = 0; counter0 < 256; counter0++) {
                byte index1 = 0;
                int counter1 = 8 - this.sourceBitsPerPixel;
                for (int counter2 = 0; counter2 < indicesPerByte; counter2++) {
                    int index = counter0 >> counter1 & mask;
                    int mappedIndex = colorMatcher.findNearest(table[index]);
                    if (mappedIndex > maxIndex) {
                        mappedIndex = this.mapEntryCount;
                    }
                    // The byte cast keeps only the low 8 bits of the shifted match.
                    index1 = (byte) (index1 | (byte) (mappedIndex << counter1));

                    counter1 -= this.sourceBitsPerPixel;
                }
                this.lookupTable[counter0] = index1;
            }
        }
    }

    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width,
            int height, byte[] destination, int destinationOffset, int destinationLineSize) {
        int bitsPerByte = 8;
        // Counts the bytes the row's pixels span. At 4 bits per pixel, offset 4 and width 3 cover
        // bits 4 to 15, which is 2 bytes, each translated by a single table lookup.
        int bytesToCopy = (sourceBitOffset + width * this.sourceBitsPerPixel - 1) / bitsPerByte
                - sourceBitOffset / bitsPerByte + 1;

        for (int i = 0; i < height; i++) {
            int sourceIndex = sourceOffset + i * this.sourceLineSize;
            int destinationIndex = i * destinationLineSize + destinationOffset;
            for (int j = 0; j < bytesToCopy; j++) {
                destination[(destinationIndex + j)] = this.lookupTable[(source[(sourceIndex + j)] & 0xFF)];
            }
        }
    }
}
