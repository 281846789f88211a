/*
 * Remaps packed palette indexes without changing the bit depth: initialize builds a 256-entry
 * table that translates a whole source byte into an output byte at once, and convertLine rewrites
 * each covered source byte through it. Each pixel field is mapped either through the custom index
 * map from buildIndexes or by a nearest-color search.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.libs.graphics.imaging.ItemCollection3;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;

final class IndexedPaletteConverter2 extends PixelConverter {

    private byte[] lookup;

    @Override
    protected void initialize() {
        if (destPalette == null) {
            throw new ArgumentNullException2("SourcePalette");
        }
        if (srcPalette == null) {
            throw new ArgumentNullException2("DestinationColorPalette");
        }
        lookup = new byte[256];
        // With 4 bits per pixel: 16 colors, 2 pixels per byte, mask 15.
        final int srcColorsCount = 1 << srcBitsPerPixel;
        final byte[] indexes = null;
        int items = 8 / srcBitsPerPixel;
        int srcMask = srcColorsCount - 1;
        // Output fields are as wide as input fields, so a mapped index above the source mask
        // cannot fit and is replaced by transparentIndex.
        int destMax = srcMask;
        if (colorConverterOptions == ItemCollection3.CustomConverter) {
            final byte[] result = buildIndexes(indexedConverter, srcPixelFormat, srcPixelFormat,
                    srcColorsCount, srcColorsCount);
            for (int i = 0; i < lookup.length; i++) {
                int shift = 8 - srcBitsPerPixel;
                byte b = 0;
                // Fields are taken from the top of the byte down; for 4 bits and i = 0x3A, index 3
                // fills bits 7..4 and index 10 fills bits 3..0, each after mapping.
                for (int j = 0; j < items; j++) {
                    final int index = (i >> shift) & srcMask;
                    b |= (result[index] & 0xFF) << shift;
                    shift -= srcBitsPerPixel;
                }

                lookup[i] = b;
            }
        } else {
            int[] argb32Entries = expandPalette(destPalette, srcBitsPerPixel).getArgb32Entries();
            final NearestColorPalette converter = new NearestColorPalette(srcPalette);
            for (int i = 0; i < lookup.length; i++) {
                int shift = 8 - srcBitsPerPixel;
                byte b = 0;
                for (int j = 0; j < items; j++) {
                    // The color for the source index comes from destPalette expanded to 1 <<
                    // srcBitsPerPixel entries, and its nearest match is searched in srcPalette.
                    final int index = converter.getNearestColorIndex(argb32Entries[(i >> shift) & srcMask]);
                    final int v = index > destMax ? transparentIndex : index;
                    b |= v << shift;
                    shift -= srcBitsPerPixel;
                }

                lookup[i] = b;
            }
        }
    }

    @Override
    protected void convertLine(byte[] src, int srcOffset, int srcX, int srcWidth, int srcHeight,
                               byte[] dst, int dstOffset, int dstLineSize) {
        // srcX is a bit offset, and count is the number of bytes the row's bits touch: srcX 4 and
        // width 3 at 4 bits gives (4 + 12 - 1) / 8 - 0 + 1 = 2.
        final int count = (srcX + srcWidth * srcBitsPerPixel - 1) / 8 - srcX / 8 + 1;
        for (int i = 0; i < srcHeight; i++) {
            int srcIndex = srcOffset + srcLineSize * i;
            int dstIndex = i * dstLineSize + dstOffset;
            for (int j = 0; j < count; j++) {
                // Whole bytes are translated, so pixels that share a byte with the row's first or
                // last pixel are rewritten as well.
                dst[dstIndex + j] = lookup[src[srcIndex + j] & 0xFF];
            }
        }
    }
}
