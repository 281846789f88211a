/*
 * Remaps packed palette indices to indices of another palette at the same bit width, so one source
 * byte becomes one destination byte. The constructor fills lookupTable for all 256 possible source
 * bytes. Mode 2 uses the index map from convertIndexed; any other mode takes each pixel's source
 * color and finds the nearest destinationPalette index through CachedPalette. convertRows then
 * only looks up each source byte.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.CachedPalette;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorMapper;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class IndexedPackingConverter extends PixelConverter {
    private static final int LOOKUP_SIZE = 256;
    private final byte[] lookupTable;

    public IndexedPackingConverter(int srcBitsPerStride, int srcBitsPerPixel, int scanOffset, ColorPalette2 sourcePalette,
                                   PixelFormat2 sourceFormat, Rectangle2 scanlineLength, int reducedColors, ColorPalette2 destinationPalette, int ordinalMatchToNequsedMatchApprox,
                                   ColorMapper octree, int nequsedMatchApproxToNearest) {
        super(srcBitsPerStride, srcBitsPerPixel, scanOffset, sourceFormat, scanlineLength.copy(), sourceFormat, reducedColors);
        int value;
        int shift;
        int pixelsPerByte;
        byte[] buffer;
        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        if (destinationPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }
        // Entry v is the destination byte for source byte v.
        lookupTable = new byte[256];
        // Number of distinct indices for one pixel. mask and maxIndex are this value minus one,
        // for example 15 for 4-bit pixels.
        int maximumOctets = (int) MathHelper.Pow(2.0, this.srcBitsPerPixel);
        Object unused = null;
        pixelsPerByte = 8 / this.srcBitsPerPixel;
        int mask = maximumOctets - 1;
        int maxIndex = mask;
        if (ordinalMatchToNequsedMatchApprox == 2) {
            buffer = convertIndexed(octree, sourceFormat, sourceFormat, maximumOctets, maximumOctets);
            for (value = 0; value < 256; value++) {
                byte packed = 0;
                shift = 8 - this.srcBitsPerPixel;
                // Source and destination share a width, so one shift both extracts the pixel and
                // places its replacement. With 2-bit pixels the shifts are 6, 4, 2 and 0.
                for (int i = 0; i < pixelsPerByte; i++) {
                    packed = (byte) ((packed & 255) | ((buffer[value >> shift & mask] & 255) << shift & 255));
                    shift -= this.srcBitsPerPixel;
                }
                lookupTable[value] = packed;
            }
        } else {
            int[] colors = growPalette(sourcePalette, this.srcBitsPerPixel).getEntries();
            // Wraps destinationPalette for the 256 * pixelsPerByte nearest-color lookups below.
            CachedPalette palette = new CachedPalette(destinationPalette);
            for (value = 0; value < 256; value++) {
                byte packed = 0;
                shift = 8 - this.srcBitsPerPixel;
                for (int j = 0; j < pixelsPerByte; j++) {
                    int index = palette.getNearestColorIndex(colors[value >> shift & mask]);
                    // Indices that do not fit the pixel width fall back to the given default
                    if (index > maxIndex) {
                        index = nequsedMatchApproxToNearest;
                    }
                    // The & 255 keeps only the bits that land in the byte when the fallback index
                    // is wider than a pixel.
                    packed = (byte) ((packed & 255) | ((index << shift) & 255));
                    shift -= this.srcBitsPerPixel;
                }
                lookupTable[value] = packed;
            }
        }
    }

    @Override
    protected void convertRows(byte[] sourceData, int sourceRowOffset, int sourceColumn, int pixelTotal, int rowTotal, byte[] destinationBuffer, int destinationOffset, int destinationStriding) {
        // Number of source bytes spanned from bit sourceColumn. Example: 2-bit pixels,
        // sourceColumn 6 and pixelTotal 2 cover bits 6–9, so length is 2. Bytes are remapped
        // whole, including any neighbouring pixels that share them.
        int length = (((sourceColumn + (pixelTotal * srcBitsPerPixel)) - 1) / 8) - (sourceColumn / 8) + 1;
        for (int i = 0; i < rowTotal; i++) {
            // Reading starts at sourceRowOffset, which must address the byte holding bit
            // sourceColumn.
            int sourceIndex = sourceRowOffset + (srcBitsPerStride * i);
            int destinationIndex = destinationOffset + (destinationStriding * i);
            for (int j = 0; j < length; j++) {
                // With 4-bit pixels, byte 0x3A becomes lookupTable[0x3A]: the remaps of index 3
                // and index 10, packed back as the high and low nibble.
                destinationBuffer[destinationIndex + j] = lookupTable[sourceData[sourceIndex + j] & 255];
            }
        }
    }
}
