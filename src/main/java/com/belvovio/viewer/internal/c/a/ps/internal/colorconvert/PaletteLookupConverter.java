/*
 * Builds a table in initialize that turns one packed source byte of palette indices into one or
 * more packed destination bytes, then converts rows in convertLine by table lookups alone.
 * initialize must run first, because it fills lookupTable, pixelsPerByte6 and groupWidth, which
 * convertLine reads. The table is split into 256-entry slices, one per destination byte a source
 * byte expands to. The index mapping depends on paletteSize: 1 uses nearest-colour quantization, 0
 * passes the source index through, and any other value uses a map from buildIndexMap.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.QuantizedPalette;

/**
 * Precomputes a lookup table that maps every packed source byte to the packed
 * destination bytes it converts to.
 */
class PaletteLookupConverter extends ColorConverterBase {

    /**
     * Holds 256 * pixelsPerByte6 bytes, where entry v + 256 * s is the s-th destination byte
     * produced by source byte value v.
     */
    protected byte[] lookupTable;
    private static final int lookupSize = 256;
    /**
     * Number of destination bytes one source byte expands to, for example 8 / 2 = 4 for 1-bit
     * source and 4-bit destination; it is never below 1.
     */
    private int pixelsPerByte6;
    /**
     * Source bits consumed per destination byte, 8 / pixelsPerByte6; in the 1-to-4-bit case that
     * is 2 bits, which is two source pixels.
     */
    private int groupWidth;

    @Override
    protected void initialize() {
        if (sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }
        if (destinationPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        int sourceLevelCount = 1 << srcBitsPerPixel;
        int sourcePixPerByte = 8 / srcBitsPerPixel;
        int sourceIndexMask = sourceLevelCount - 1;
        int destLevelCount = 1 << dstBitsPerPixel;
        int destIndexMask = destLevelCount - 1;
        int destinationPixPerByte = 8 / dstBitsPerPixel;

        pixelsPerByte6 = sourcePixPerByte / destinationPixPerByte;
        int inputPixPerByte = destinationPixPerByte;
        // The ratio is 0 when the destination packs more pixels per byte than the source, for
        // example 2 / 8 for 4-bit to 1-bit. In that case all pixels of a source byte fit in a
        // single slice, placed in the high bits of the output byte with the rest left zero.
        if (pixelsPerByte6 == 0) {
            pixelsPerByte6 = 1;
            inputPixPerByte = sourcePixPerByte;
        }

        groupWidth = 8 / pixelsPerByte6;
        lookupTable = new byte[lookupSize * pixelsPerByte6];
        int sourceByte = 0;

        if (paletteSize == 1) {
            QuantizedPalette quantizedPalette = new QuantizedPalette(destinationPalette);
            int[] expandedPaletteEntries = expandPalette(sourcePalette, srcBitsPerPixel).getArgb32Entries();

            while (sourceByte < lookupSize) {
                int sourceShift = 8 - srcBitsPerPixel;
                int sourceLookupIndex = 0;
                // sourceShift carries across slices, so each slice takes the next inputPixPerByte
                // pixels from the high bits down. Example, 1-bit to 4-bit with indices passed
                // through: byte 0b10110000 yields 0x10, 0x11, 0x00 and 0x00 in slices 0 to 3.
                for (int indexOffset = 0; sourceLookupIndex < sourcePixPerByte; indexOffset += lookupSize) {
                    byte writtenByte = 0;
                    int targetShift = 8 - dstBitsPerPixel;
                    for (int packIndex = 0; packIndex < inputPixPerByte; packIndex++) {
                        int sourcePaletteIndex = (sourceByte >> sourceShift) & sourceIndexMask;
                        int quantizedIndex = quantizedPalette.getNearestColorIndex(expandedPaletteEntries[sourcePaletteIndex]);
                        // A nearest index that does not fit in dstBitsPerPixel bits is replaced by
                        // transparentIndex.
                        if (quantizedIndex > destIndexMask) {
                            quantizedIndex = transparentIndex;
                        }
                        writtenByte = (byte)((((writtenByte & 0xFF) | ((quantizedIndex << targetShift) & 0xFF)) & 0xFF));
                        sourceShift -= srcBitsPerPixel;
                        targetShift -= dstBitsPerPixel;
                    }
                    lookupTable[sourceByte + indexOffset] = writtenByte;
                    sourceLookupIndex += inputPixPerByte;
                }
                sourceByte++;
            }
        } else if (paletteSize == 0) {
            while (sourceByte < lookupSize) {
                int sourceShift = 8 - srcBitsPerPixel;
                int sourceLookupIndex = 0;
                for (int indexOffset = 0; sourceLookupIndex < sourcePixPerByte; indexOffset += lookupSize) {
                    byte writtenByte = 0;
                    int targetShift = 8 - dstBitsPerPixel;
                    for (int packIndex = 0; packIndex < inputPixPerByte; packIndex++) {
                        int sourcePaletteIndex = (sourceByte >> sourceShift) & sourceIndexMask;
                        // A source index past the destination range, such as 20 against a 4-bit
                        // mask of 15, becomes transparentIndex instead of being cut to fewer bits.
                        if (sourcePaletteIndex > destIndexMask) {
                            sourcePaletteIndex = transparentIndex;
                        }
                        writtenByte = (byte)((((writtenByte & 0xFF) | ((sourcePaletteIndex << targetShift) & 0xFF)) & 0xFF));
                        sourceShift -= srcBitsPerPixel;
                        targetShift -= dstBitsPerPixel;
                    }
                    lookupTable[sourceByte + indexOffset] = writtenByte;
                    sourceLookupIndex += inputPixPerByte;
                }
                sourceByte++;
            }
        } else {
            // Maps each of the sourceLevelCount source indices once, so the per-byte loop below
            // only looks indices up.
            byte[] indexMappingTable = buildIndexMap(indexedPaletteConverter, srcFormat, this.dstFormat, sourceLevelCount, destLevelCount);
            while (sourceByte < lookupSize) {
                int sourceShift = 8 - srcBitsPerPixel;
                int sourceLookupIndex = 0;
                for (int indexOffset = 0; sourceLookupIndex < sourcePixPerByte; indexOffset += lookupSize) {
                    byte writtenByte = 0;
                    int targetShift = 8 - dstBitsPerPixel;
                    for (int packIndex = 0; packIndex < inputPixPerByte; packIndex++) {
                        int sourcePaletteIndex = (sourceByte >> sourceShift) & sourceIndexMask;
                        byte mappedIndex = indexMappingTable[sourcePaletteIndex];
                        writtenByte = (byte)((((writtenByte & 0xFF) | (((mappedIndex & 0xFF) << targetShift) & 0xFF)) & 0xFF));
                        sourceShift -= srcBitsPerPixel;
                        targetShift -= dstBitsPerPixel;
                    }
                    lookupTable[sourceByte + indexOffset] = writtenByte;
                    sourceLookupIndex += inputPixPerByte;
                }
                sourceByte++;
            }
        }
    }

    @Override
    protected void convertLine(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize) {
        // x is a bit offset into the row, so the source span runs from byte x / 8 through the byte
        // that holds bit x + width * srcBitsPerPixel - 1.
        int sourceBitsToUse = width * srcBitsPerPixel;
        int sourceStart = x / 8;
        int sourceEnd = (x + sourceBitsToUse - 1) / 8;
        int sourceBytesCount = sourceEnd - sourceStart + 1;
        // Scales the same bit span by pixelsPerByte6 to count output bytes. Example, 1-bit to
        // 4-bit with x = 4 and width = 6: source bytes 0 to 1, destination bytes 2 to 4 (3 bytes),
        // and startOffset (4 / 2) % 4 = 2.
        int destinationStart = x * pixelsPerByte6 / 8;
        int destinationEnd = ((x + sourceBitsToUse) * pixelsPerByte6 - 1) / 8;
        int destinationBytesCount = destinationEnd - destinationStart + 1;
        int startOffset = (x / groupWidth) % pixelsPerByte6;

        int sourceOffsetLocal;
        int destinationOffset;
        int currentOffset;
        byte currentByte;
        int samplesToSave;

        for (int linesCopied = 0; linesCopied < height; linesCopied++) {
            sourceOffsetLocal = sourceBytesOffset + lineSize * linesCopied;
            destinationOffset = linesCopied * destinationLineSize + destinationBytesOffset;
            // Each further output byte of one source byte lives in the next 256-entry slice of the table
            int tableOffset = startOffset * lookupSize;
            int lookupByte = 0;
            currentOffset = startOffset;
            for (int sourceBytesCountLeft = 0; sourceBytesCountLeft < sourceBytesCount; sourceBytesCountLeft++) {
                currentByte = sourceBytes[sourceOffsetLocal++];
                // Writes the remaining slices of this byte, but never more than the bytes left in
                // the row. In the example, the first source byte writes slices 2 and 3 and the
                // second writes only slice 0.
                samplesToSave = MathUtils.min(MathUtils.min(pixelsPerByte6, pixelsPerByte6 - currentOffset), destinationBytesCount - lookupByte);
                for (int samplesLeft = 0; samplesLeft < samplesToSave; samplesLeft++) {
                    destinationBytes[destinationOffset + lookupByte++] = lookupTable[tableOffset + (currentByte & 0xFF)];
                    tableOffset += lookupSize;
                }
                // Only the first source byte of a row can start mid-byte; every later byte starts
                // at slice 0.
                tableOffset = 0;
                currentOffset = 0;
            }
        }
    }

}
