/*
 * Remaps packed palette indices into a destination with a different bit depth. onInitialize fills
 * one 256-entry table per output group, so each source byte yields one destination byte per group.
 * convertBlock walks the source bytes of each row and emits the table entries for the groups the
 * row covers. The index mapping is nearest-color matching when paletteSize is 1, identity when it
 * is 0, and an indexed converter otherwise.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.imaging.shared.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorMatcher;
import com.belvovio.viewer.internal.imaging.shared.runtime.system.convert.NumericCast;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

public class MultiTablePaletteConverter extends ColorConverter2 {
    /**
     * Holds groupsPerByte tables of 256 bytes placed back to back; table g, at offset 256*g, gives
     * the destination byte for group g of a source byte.
     */
    protected byte[] lookupTable;
    private int groupsPerByte;
    /**
     * Number of source bits per group; it is 2 when 1-bit indices go to 4-bit output.
     */
    private int groupBits;

    @Override
    protected void onInitialize() {
        if (this.palette == null) {
            throw new ArgumentNullException3("SourcePalette");
        }
        if (this.outputPalette == null) {
            throw new ArgumentNullException3("DestinationColorPalette");
        }
        int powerOfTwo = NumericCast.toInt(Double
                .valueOf(MathHelper.pow(2.0D, this.sourceBitsPerPixel)), 14);
        int indicesPerByte = 8 / this.sourceBitsPerPixel;
        int mask = powerOfTwo - 1;

        int destPowerOfTwo = NumericCast.toInt(Double
                .valueOf(MathHelper.pow(2.0D, this.destinationBitsPerPixel)), 14);
        int maxIndex = destPowerOfTwo - 1;
        int destEntriesPerByte = 8 / this.destinationBitsPerPixel;
        // For 1 bit into 4 bits: a source byte holds eight indices and an output byte holds two,
        // giving four groups of two items and groupBits of 2.
        this.groupsPerByte = (indicesPerByte / destEntriesPerByte);
        int itemsPerGroup = destEntriesPerByte;
        // Zero when a source byte holds fewer indices than one output byte, for example 8 bits
        // into 1. Each source byte then forms a single group and fills only the top field of its
        // output byte.
        if (this.groupsPerByte == 0) {
            this.groupsPerByte = 1;
            itemsPerGroup = indicesPerByte;
        }
        this.groupBits = (8 / this.groupsPerByte);

        this.lookupTable = new byte[256 * this.groupsPerByte];
        if (this.paletteSize == 1) {
            ColorMatcher colorMatcher = new ColorMatcher(this.outputPalette);
            int[] table = extendPalette(this.palette, this.sourceBitsPerPixel).getValues();
            for (int counter0 = 0; counter0 < 256; counter0++) {
                int tableOffset = 0;
                // counter1 walks the source fields across the whole byte, while counter4 restarts
                // at the top destination field for each group.
                int counter1 = 8 - this.sourceBitsPerPixel;
                int counter3;
                for (int counter2 = 0; counter2 < indicesPerByte; counter2 += itemsPerGroup) {
                    int counter4 = 8 - this.destinationBitsPerPixel;
                    byte indices = 0;
                    for (counter3 = 0; counter3 < itemsPerGroup; counter3++) {
                        int index = counter0 >> counter1 & mask;
                        int mappedIndex = colorMatcher.findNearest(table[index]);
                        // A match that does not fit the destination field width is replaced by
                        // mapEntryCount.
                        if (mappedIndex > maxIndex) {
                            mappedIndex = this.mapEntryCount;
                        }
                        indices = (byte) (indices | (byte) (mappedIndex << counter4));
                        counter1 -= this.sourceBitsPerPixel;
                        counter4 -= this.destinationBitsPerPixel;
                    }
                    this.lookupTable[counter0 + tableOffset] = indices;
                    // Each later group is written to the next 256-entry table.
                    tableOffset += 256;
                }
            }
        } else if (this.paletteSize == 0) {
            for (int counter0 = 0; counter0 < 256; counter0++) {
                int tableOffset = 0;
                int counter1 = 8 - this.sourceBitsPerPixel;
                int counter3;
                for (int counter2 = 0; counter2 < indicesPerByte; counter2 += itemsPerGroup) {
                    int counter4 = 8 - this.destinationBitsPerPixel;
                    byte indices = 0;
                    for (counter3 = 0; counter3 < itemsPerGroup; counter3++) {
                        int index = counter0 >> counter1 & mask;
                        int mappedIndex = index;
                        if (index > maxIndex) {
                            mappedIndex = this.mapEntryCount;
                        }
                        indices = (byte) (indices | (byte) (mappedIndex << counter4));
                        counter1 -= this.sourceBitsPerPixel;
                        counter4 -= this.destinationBitsPerPixel;
                    }
                    this.lookupTable[counter0 + tableOffset] = indices;
                    tableOffset += 256;
                }
            }
        } else {
            // Maps each of the powerOfTwo source indices to a destination index; the loop below
            // reads it by index value.
            byte[] doubleConvertedPaletteMap = applyIndexedConverter(this.indexedConverter,
                    this.sourceFormat, this.destinationFormat, powerOfTwo, destPowerOfTwo);
            for (int counter0 = 0; counter0 < 256; counter0++) {
                int tableOffset = 0;
                int counter1 = 8 - this.sourceBitsPerPixel;
                int counter3;
                for (int counter2 = 0; counter2 < indicesPerByte; counter2 += itemsPerGroup) {
                    int counter4 = 8 - this.destinationBitsPerPixel;
                    byte indices = 0;
                    for (counter3 = 0; counter3 < itemsPerGroup; counter3++) {
                        int value = counter0 >> counter1 & mask;
                        indices = (byte) (indices
                                | (byte) ((doubleConvertedPaletteMap[value] & 0xFF) << counter4));
                        counter1 -= this.sourceBitsPerPixel;
                        counter4 -= this.destinationBitsPerPixel;
                    }
                    this.lookupTable[counter0 + tableOffset] = indices;
                    tableOffset += 256;
                }
            }
        }
    }

    @Override
    protected void convertBlock(byte[] source, int sourceOffset, int sourceBitOffset, int width, int height,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        int bitsPerByte = 8;
        // Last bit used by the row's pixels; bytesToCopy is the number of source bytes the row
        // spans.
        int bitsToCopy = sourceBitOffset + width * this.sourceBitsPerPixel - 1;
        int bytesToCopy = bitsToCopy / bitsPerByte - sourceBitOffset / bitsPerByte + 1;
        int startGroup = sourceBitOffset * this.groupsPerByte / bitsPerByte;
        // The same bounds scaled by groupsPerByte, so dividing by 8 counts groups; groupsToCopy is
        // the number of output bytes per row.
        bitsToCopy = (sourceBitOffset + width * this.sourceBitsPerPixel) * this.groupsPerByte - 1;
        int groupsToCopy = (bitsToCopy / bitsPerByte - startGroup + 1);
        // Example for 1 bit into 4, offset 2 and width 10: the row spans 2 source bytes and 5
        // groups, starting at group 1 of the first byte.
        int startingGroup = sourceBitOffset / this.groupBits % this.groupsPerByte;
        for (int i = 0; i < height; i++) {
            int sourceIndex = sourceOffset + i * this.sourceLineSize;
            int destinationIndex = i * destinationLineSize + destinationOffset;
            // Offset of the lookup table for the current group; one table of 256 entries per group.
            int group = startingGroup * 256;
            int destinationGroupIndex = 0;
            int groupIndex = startingGroup;
            for (int j = 0; j < bytesToCopy; j++) {
                int value = source[(sourceIndex++)] & 0xFF;
                // Limits the first byte to the groups from startingGroup onward and later bytes to
                // the groups still owed. In the example, byte 0 gives 3 groups and byte 1 gives 2.
                int groupsToCopyForByte = MathHelper.min(
                        MathHelper.min(this.groupsPerByte, this.groupsPerByte - groupIndex),
                        groupsToCopy - destinationGroupIndex);
                for (int k = 0; k < groupsToCopyForByte; k++) {
                    byte index = this.lookupTable[(group + value)];
                    destination[(destinationIndex + destinationGroupIndex)] = index;
                    destinationGroupIndex++;
                    group += 256;
                }
                // Every byte after the first starts at group 0 and table offset 0.
                group = 0;
                groupIndex = 0;
            }
        }
    }
}
