/*
 * Re-indexes packed palette pixels from one bit width to another through tables built once in
 * afterInitialize, which needs both palettes. There is one 256-entry table for each destination
 * byte a source byte can produce, stored back to back, and each maps a source byte to the packed
 * destination byte for its slice of pixels. colorMode chooses how each index is mapped: nearest
 * color, plain copy, or an index map. convertRow writes one destination byte per table, trimmed to
 * the span.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IndexedPalette;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Converter for packed palette-based binary pixel formats.
 */
class PackedPaletteConverter extends PixelConverter {
    private static final int BYTE_VALUES = 256;
    /**
     * Table p starts at offset p*256 and gives destination byte p of a source byte;
     * PackedPaletteRowWriter reads only table 0.
     */
    protected byte[] packedLookup;
    /**
     * Number of destination bytes produced per source byte; never less than 1.
     */
    private int packsPerByte;
    /**
     * Number of source bits consumed per destination byte.
     */
    private int bitsPerPack;

    @Override
    protected void afterInitialize() {
        if (this.sourcePalette == null) {
            throw new ArgumentNullException("SourcePalette");
        }

        if (this.destinationPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }

        int unpackedPaletteSize = 1 << this.sourceBitsPerPixel;
        int unpacksPerByte = 8 / this.sourceBitsPerPixel;
        int unpackMask = unpackedPaletteSize - 1;
        int packedPaletteSize = 1 << this.destinationBitsPerPixel;
        int packedMask = packedPaletteSize - 1;
        int packsPerSourcePack = 8 / this.destinationBitsPerPixel;
        // With 1-bit sources and 4-bit destinations there are 8 pixels per source byte and 2 per
        // destination byte, giving 4 destination bytes and groups of 2.
        this.packsPerByte = unpacksPerByte / packsPerSourcePack;
        int actualPacksPerGroup = packsPerSourcePack;
        // A zero quotient means the source holds fewer pixels per byte than the destination, as in
        // 4-bit to 1-bit; each source byte then yields one destination byte with all its pixels in
        // the high bits.
        if (this.packsPerByte == 0) {
            this.packsPerByte = 1;
            actualPacksPerGroup = unpacksPerByte;
        }

        this.bitsPerPack = 8 / this.packsPerByte;
        this.packedLookup = new byte[BYTE_VALUES * this.packsPerByte];
        if (this.colorMode == 1) {
            IndexedPalette indexedPalette = new IndexedPalette(this.destinationPalette);
            int[] sourceEntries = this.expandPalette(this.sourcePalette, sourceBitsPerPixel).getArgb32Entries();
            for (int i = 0; i < BYTE_VALUES; i++) {
                int shift = 8 - this.sourceBitsPerPixel;
                int packIndex = 0;
                // shift carries on across groups, so consecutive tables take consecutive pixels,
                // while outShift restarts for each destination byte.
                for (int j = 0; j < unpacksPerByte; j += actualPacksPerGroup) {
                    byte outValue = 0;
                    int outShift = 8 - this.destinationBitsPerPixel;
                    for (int k = 0; k < actualPacksPerGroup; k++) {
                        int nearestIndex = indexedPalette.getNearestColorIndex(sourceEntries[(i >> shift) & unpackMask]);
                        // Indexes too wide for the destination bit width are replaced by
                        // converterFlags.
                        if (nearestIndex > packedMask) {
                            nearestIndex = this.converterFlags;
                        }

                        outValue = (byte) (((int) outValue & 255) | (nearestIndex << outShift) & 255);
                        shift -= this.sourceBitsPerPixel;
                        outShift -= this.destinationBitsPerPixel;
                    }

                    this.packedLookup[i + packIndex] = outValue;
                    packIndex += BYTE_VALUES;
                }
            }
        } else if (this.colorMode == 0) {
            for (int i = 0; i < BYTE_VALUES; i++) {
                int shift = 8 - this.sourceBitsPerPixel;
                int packIndex = 0;
                for (int j = 0; j < unpacksPerByte; j += actualPacksPerGroup) {
                    byte outValue = 0;
                    int outShift = 8 - this.destinationBitsPerPixel;
                    for (int k = 0; k < actualPacksPerGroup; k++) {
                        int nearestIndex = (i >> shift) & unpackMask;
                        if (nearestIndex > packedMask) {
                            nearestIndex = this.converterFlags;
                        }

                        outValue = (byte) (((int) outValue & 255) | (nearestIndex << outShift) & 255);
                        shift -= this.sourceBitsPerPixel;
                        outShift -= this.destinationBitsPerPixel;
                    }

                    this.packedLookup[i + packIndex] = outValue;
                    packIndex += BYTE_VALUES;
                }
            }
        } else {
            // Any other colorMode maps indexes through createIndexMap, from the source format to
            // the destination format.
            byte[] indexMap = this.createIndexMap(
                    this.indexedConverter,
                    this.sourceFormat,
                    this.destinationFormat,
                    unpackedPaletteSize,
                    packedPaletteSize
            );

            for (int i = 0; i < BYTE_VALUES; i++) {
                int shift = 8 - this.sourceBitsPerPixel;
                int packIndex = 0;
                for (int j = 0; j < unpacksPerByte; j += actualPacksPerGroup) {
                    byte outValue = 0;
                    int outShift = 8 - this.destinationBitsPerPixel;
                    for (int k = 0; k < actualPacksPerGroup; k++) {
                        outValue = (byte) (((int) outValue & 255) | (((int) indexMap[(i >> shift) & unpackMask] & 255) << outShift) & 255);
                        shift -= this.sourceBitsPerPixel;
                        outShift -= this.destinationBitsPerPixel;
                    }

                    this.packedLookup[i + packIndex] = outValue;
                    packIndex += BYTE_VALUES;
                }
            }
        }
    }

    @Override
    protected void convertRow(byte[] src, int srcOffset, int startX, int width, int rows, byte[] dst, int dstOffset, int dstStride) {
        int totalBits = width * this.sourceBitsPerPixel;
        int sourceByteCount = (startX + totalBits - 1) / 8 - startX / 8 + 1;
        // Counts the destination bytes the span touches: the source bit range scaled by
        // packsPerByte, counted in whole bytes.
        int activePacksInDst = ((totalBits + startX) * this.packsPerByte - 1) / 8 - (startX * this.packsPerByte) / 8 + 1;
        // Finds which table of the first source byte holds startX. For 1-bit to 4-bit with startX
        // 5 and width 6, there are two source bytes, four destination bytes and firstPack 2. The
        // first source byte writes tables 2 and 3 (pixels 4 to 7), and the second writes tables 0
        // and 1 (pixels 8 to 11).
        int firstPack = (startX / this.bitsPerPack) % this.packsPerByte;
        for (int row = 0; row < rows; row++) {
            int rowSrcOffset = srcOffset + this.sourceLineSize * row;
            int rowDstOffset = row * dstStride + dstOffset;
            int lookupOffset = firstPack * BYTE_VALUES;
            int dstByteIndex = 0;
            int absolutePack = firstPack;
            for (int i = 0; i < sourceByteCount; i++) {
                byte packedValue = src[rowSrcOffset++];
                // Limits the writes to the tables left in this source byte and to the destination
                // bytes left for the span.
                int packsToWrite = MathHelper.min(
                        MathHelper.min(this.packsPerByte, this.packsPerByte - absolutePack),
                        activePacksInDst - dstByteIndex
                );
                for (int pack = 0; pack < packsToWrite; pack++) {
                    dst[rowDstOffset + dstByteIndex++] = this.packedLookup[lookupOffset + (packedValue & 255)];
                    lookupOffset += BYTE_VALUES;
                }

                // Only the first source byte can start part way in; every later one starts at
                // table 0.
                lookupOffset = 0;
                absolutePack = 0;
            }
        }
    }
}
