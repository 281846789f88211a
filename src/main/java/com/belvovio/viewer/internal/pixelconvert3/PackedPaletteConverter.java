/*
 * Converts packed palette indexes from one bit depth to another through a table built once in
 * initialize. Each of the 256 possible source bytes has one entry per output byte it yields,
 * stored in blocks of 256, so convertLine translates a source byte with one array read per output
 * byte. colorConverterOptions selects where each pixel's index comes from: a nearest-color search,
 * the index itself, or a custom map from buildIndexes. When the output is narrower, each entry
 * holds one source byte's pixels in the top bits of a byte, and the subclass PackedBitWriter
 * merges them.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.libs.graphics.imaging.ItemCollection3;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

class PackedPaletteConverter extends PixelConverter {

    /**
     * Block k, at offset 256 * k, holds for each source byte value the k-th output byte it
     * produces.
     */
    protected byte[] lookup;
    /**
     * Output bytes produced per source byte; 1 when the output depth is not wider.
     */
    private int groupsPerByte;
    /**
     * Source bits consumed per output byte.
     */
    private int bitsPerGroup;

    @Override
    protected void initialize() {
        if (destPalette == null) {
            throw new ArgumentNullException2("SourcePalette");
        }
        if (srcPalette == null) {
            throw new ArgumentNullException2("DestinationColorPalette");
        }
        final int srcColorsCount = 1 << srcBitsPerPixel;
        int srcItems = 8 / srcBitsPerPixel;
        int srcMask = srcColorsCount - 1;
        final int destColorsCount = 1 << destBitsPerPixel;
        int destMax = destColorsCount - 1;
        int destItems = 8 / destBitsPerPixel;
        // With 1 bit in and 4 bits out there are 8 and 2 pixels per byte, giving 4 output bytes
        // per source byte and 2 source bits per output byte. With 4 bits in and 1 bit out the
        // division is 0, so one entry holds the 2 source pixels in its top bits.
        groupsPerByte = srcItems / destItems;
        destItems = groupsPerByte == 0 ? srcItems : destItems;
        groupsPerByte = groupsPerByte == 0 ? 1 : groupsPerByte;
        bitsPerGroup = 8 / groupsPerByte;

        // One 256-entry table per destination byte produced from a source byte
        int size = 256 * groupsPerByte;
        lookup = new byte[size];
        // Each source index's color is read from destPalette expanded to 1 << srcBitsPerPixel
        // entries and matched to the nearest entry of srcPalette; an index above destMax does not
        // fit the output field and becomes transparentIndex.
        if (colorConverterOptions == ItemCollection3.PaletteConversion) {
            final NearestColorPalette converter = new NearestColorPalette(srcPalette);
            int[] argb32Entries = expandPalette(destPalette, srcBitsPerPixel).getArgb32Entries();
            for (int i = 0; i < 256; i++) {
                int shift = 8 - srcBitsPerPixel;
                int items = 0;
                int itemsInc = 0;
                // shift keeps walking down the source byte across output bytes, while shift2
                // restarts at the top of each output byte.
                while (items < srcItems) {
                    byte b = 0;
                    int shift2 = 8 - destBitsPerPixel;
                    for (int l = 0; l < destItems; l++) {
                        final int index = converter.getNearestColorIndex(argb32Entries[(i >> shift) & srcMask]);
                        final int v = index > destMax ? transparentIndex : index;
                        b |= v << shift2;
                        shift -= srcBitsPerPixel;
                        shift2 -= destBitsPerPixel;
                    }

                    lookup[i + itemsInc] = b;
                    items += destItems;
                    itemsInc += 256;
                }
            }
        } else if (colorConverterOptions == ItemCollection3.PaletteIgnore) {
            for (int i = 0; i < 256; i++) {
                int shift = 8 - srcBitsPerPixel;
                int items = 0;
                int itemsInc = 0;
                while (items < srcItems) {
                    byte b = 0;
                    int shift2 = 8 - destBitsPerPixel;
                    for (int l = 0; l < destItems; l++) {
                        final int index = (i >> shift) & srcMask;
                        int v = index > destMax ? transparentIndex : index;
                        b |= v << shift2;
                        shift -= srcBitsPerPixel;
                        shift2 -= destBitsPerPixel;
                    }

                    lookup[i + itemsInc] = b;
                    items += destItems;
                    itemsInc += 256;
                }
            }
        } else {
            // Custom map indexed by source index, giving the output index directly.
            final byte[] bytes = buildIndexes(indexedConverter, srcPixelFormat, destPixelFormat, srcColorsCount,
                    destColorsCount);
            for (int i = 0; i < 256; i++) {
                int shift = 8 - srcBitsPerPixel;
                int items = 0;
                int itemsInc = 0;
                while (items < srcItems) {
                    byte b = 0;
                    int shift2 = 8 - destBitsPerPixel;
                    for (int l = 0; l < destItems; l++) {
                        final int index = (i >> shift) & srcMask;
                        b |= (bytes[index] & 0xFF) << shift2;
                        shift -= srcBitsPerPixel;
                        shift2 -= destBitsPerPixel;
                    }

                    lookup[i + itemsInc] = b;
                    items += destItems;
                    itemsInc += 256;
                }
            }
        }
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int srcWidth, int srcHeight, byte[] dst,
                               int dstOffset, int dstLineSize) {
        // srcX and srcEnd are bit positions; srcCount is the number of source bytes the row
        // touches.
        final int srcEnd = srcX + srcWidth * srcBitsPerPixel;
        final int srcOffset2 = (srcEnd - 1) / 8;
        final int srcCount = srcOffset2 - srcX / 8 + 1;
        // When the output is wider, output bit positions scale by groupsPerByte; dstCount is the
        // number of output bytes for the row.
        final int dstX = srcX * groupsPerByte;
        final int dstOffset2 = (srcEnd * groupsPerByte - 1) / 8;
        final int dstCount = dstOffset2 - dstX / 8 + 1;
        // Picks the starting block when srcX falls mid-byte: 1 bit in, 4 bits out and srcX 3 give
        // 3 / 2 % 4 = 1, so the row starts with the second output byte of that source byte.
        final int lookupIndex = srcX / bitsPerGroup % groupsPerByte;
        for (int i = 0; i < srcHeight; i++) {
            int srcIndex = srcOffset + srcLineSize * i;
            int dstIndex = i * dstLineSize + dstOffset;
            int itemsInc = 0;
            int li = lookupIndex;
            int itemsIndex = lookupIndex * 256;
            for (int j = 0; j < srcCount; j++) {
                final int srcData = src[srcIndex++];
                // The first source byte yields only its remaining blocks, and no byte writes past
                // dstCount; every later byte starts again at block 0.
                int limit = MathOps.min(MathOps.min(groupsPerByte, groupsPerByte - li), dstCount - itemsInc);
                for (int j1 = 0; j1 < limit; j1++) {
                    byte sd = lookup[itemsIndex + (srcData & 0xFF)];
                    dst[dstIndex + itemsInc++] = sd;
                    itemsIndex += 256;
                }

                li = 0;
                itemsIndex = 0;
            }
        }
    }
}
