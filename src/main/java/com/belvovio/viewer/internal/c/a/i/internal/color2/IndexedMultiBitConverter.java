/*
 * Remaps packed palette indices from one bit width to another through precomputed byte tables. The
 * constructor fills packedLookup with groupsPerByte tables of 256 entries each, and every entry is
 * one destination byte for a possible source byte. The destination index comes from one of three
 * sources: the nearest color in destinationPalette (mode 1), the unchanged source index (mode 0),
 * or the index map from convertIndexed (any other mode). convertRows streams each source byte
 * through the tables for the groups it covers. IndexedUnpackingConverter reuses the same single
 * table when one destination byte needs several source bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorMapper;
import com.belvovio.viewer.internal.c.a.i.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class IndexedMultiBitConverter extends PixelConverter {
    private static final int LOOKUP_SIZE = 256;
    /**
     * Number of destination bytes produced from one source byte; at least 1.
     */
    private int groupsPerByte;
    /**
     * Table k occupies offsets k*256 to k*256+255 and yields the k-th destination byte of a source
     * byte.
     */
    protected final byte[] packedLookup;
    /**
     * Number of source bits that feed one table.
     */
    private final int bitsPerGroup;

    public IndexedMultiBitConverter(int scanLineSize, int pixelChannels, int scanLineOffset, ColorPalette2 sourcePalette,
                                    PixelFormat2 sourceFormat, Rectangle2 scanlineLength, int matchedColor, ColorPalette2 destinationPalette, PixelFormat2 matchingStrategy,
                                    int nearestColorOffset, ColorMapper colorMap, int scanlineImprecision) {
        super(scanLineSize, pixelChannels, scanLineOffset, sourceFormat, scanlineLength.copy(), matchingStrategy, matchedColor);
        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        if (destinationPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }
        // Counts and masks for both widths. For example, 4-bit pixels give 16 levels, mask 15 and
        // 2 pixels per byte.
        int sourceLevels = (int) MathHelper.Pow(2.0, srcBitsPerPixel);
        int sourcePixelsPerByte = 8 / srcBitsPerPixel;
        int sourceMask = sourceLevels - 1;
        int destinationLevels = (int) MathHelper.Pow(2.0, destBitsPerPixel);
        int destinationMask = destinationLevels - 1;
        int destinationPixelsPerByte = 8 / destBitsPerPixel;
        // Example: a 1-bit source into a 4-bit destination gives 8 / 2 = 4 destination bytes per
        // source byte, each packing 2 pixels.
        groupsPerByte = sourcePixelsPerByte / destinationPixelsPerByte;
        int pixelsPerGroup = destinationPixelsPerByte;
        // An 8-bit source into a 4-bit destination gives 1 / 2 = 0. A single table is then kept
        // whose entries put the index in the destination byte's top bits (shift 4), leaving the
        // rest for IndexedUnpackingConverter to fill.
        if (groupsPerByte == 0) {
            groupsPerByte = 1;
            pixelsPerGroup = sourcePixelsPerByte;
        }
        // In the 1-bit to 4-bit example this is 8 / 4 = 2 source bits per table.
        bitsPerGroup = 8 / groupsPerByte;
        // One 256-entry table per destination byte produced from a source byte
        packedLookup = new byte[256 * groupsPerByte];
        if (nearestColorOffset == 1) {
            // Indexed by the unpacked source index i >> sourceShift & sourceMask.
            int[] colors = growPalette(sourcePalette, srcBitsPerPixel).getEntries();
            for (int i = 0; i < 256; i++) {
                int sourceShift = 8 - srcBitsPerPixel;
                int pixel = 0;
                int tableOffset = 0;
                // sourceShift is not reset between groups, so table k receives pixels
                // k*pixelsPerGroup onward of the same source byte, each packed from the
                // destination byte's top bits downward.
                while (pixel < sourcePixelsPerByte) {
                    byte b = 0;
                    int destinationShift = 8 - destBitsPerPixel;
                    for (int j = 0; j < pixelsPerGroup; j++) {
                        int colorIndex = destinationPalette.getNearestColorIndex(colors[i >> sourceShift & sourceMask]);
                        // Nearest indices too wide for a destination pixel are replaced by
                        // scanlineImprecision. The & 255 after the shift keeps only the bits that
                        // fall inside the byte.
                        if (colorIndex > destinationMask) {
                            colorIndex = scanlineImprecision;
                        }
                        b = (byte) ((b & 255) | ((colorIndex << destinationShift) & 255));
                        sourceShift -= srcBitsPerPixel;
                        destinationShift -= destBitsPerPixel;
                    }
                    packedLookup[i + tableOffset] = b;
                    pixel += pixelsPerGroup;
                    tableOffset += 256;
                }
            }
        } else if (nearestColorOffset == 0) {
            // Index-keeping mode with the same fallback. Example: for 4-bit into 1-bit, index 5
            // exceeds mask 1 and becomes scanlineImprecision.
            for (int k = 0; k < 256; k++) {
                int sourceShift = 8 - srcBitsPerPixel;
                int pixel = 0;
                int tableOffset = 0;
                while (pixel < sourcePixelsPerByte) {
                    byte packed = 0;
                    int levels = 8 - destBitsPerPixel;
                    for (int m = 0; m < pixelsPerGroup; m++) {
                        int sourceIndex = k >> sourceShift & sourceMask;
                        int colorIndex = sourceIndex;
                        if (sourceIndex > destinationMask) {
                            colorIndex = scanlineImprecision;
                        }
                        packed = (byte) ((packed & 255) | ((colorIndex << levels) & 255));
                        sourceShift -= srcBitsPerPixel;
                        levels -= destBitsPerPixel;
                    }
                    packedLookup[k + tableOffset] = packed;
                    pixel += pixelsPerGroup;
                    tableOffset += 256;
                }
            }
        } else {
            // buffer maps every source index to a destination index. Its entries are placed
            // without the destinationMask check and are only masked to the byte.
            byte[] buffer = convertIndexed(colorMap, sourceFormat, matchingStrategy, sourceLevels, destinationLevels);
            for (int n = 0; n < 256; n++) {
                int sourceShift = 8 - srcBitsPerPixel;
                int pixel = 0;
                int tableOffset = 0;
                while (pixel < sourcePixelsPerByte) {
                    byte packed = 0;
                    int destinationShift = 8 - destBitsPerPixel;
                    for (int k = 0; k < pixelsPerGroup; k++) {
                        packed = (byte) ((packed & 255) | ((buffer[n >> sourceShift & sourceMask] & 255) << destinationShift & 255));
                        sourceShift -= srcBitsPerPixel;
                        destinationShift -= destBitsPerPixel;
                    }
                    packedLookup[n + tableOffset] = packed;
                    pixel += pixelsPerGroup;
                    tableOffset += 256;
                }
            }
        }
    }

    @Override
    protected void convertRows(byte[] sourceBuffer, int sourceRowOffset, int sourceColumn, int pixelTotal,
                               int rowTotal, byte[] destinationBuffer, int destinationOffset, int destinationStriding) {
        // sourceColumn is a bit offset in the row and destinationStart is the run's bit length.
        // Example: 1-bit pixels, sourceColumn 2 and pixelTotal 5 cover bits 2–6, so
        // sourceByteCount is 1.
        int destinationStart = pixelTotal * srcBitsPerPixel;
        int sourceByteCount = ((sourceColumn + destinationStart) - 1) / 8 - (sourceColumn / 8) + 1;
        int firstGroup = (sourceColumn * groupsPerByte) / 8;
        // Destination bit positions scale by groupsPerByte. In the example, bits 8 through 27 give
        // bytes 1 to 3, so the count is 3.
        int destinationByteCount = (((destinationStart + sourceColumn) * groupsPerByte) - 1) / 8 - firstGroup + 1;
        // Group of the first source byte at which writing begins. In the example this is 2 / 2 % 4
        // = 1, so table 0 (pixels 0–1) is skipped.
        int startGroup = sourceColumn / bitsPerGroup % groupsPerByte;
        for (int i = 0; i < rowTotal; i++) {
            // Reading starts at sourceRowOffset itself, so it must address the byte that holds the
            // first pixel.
            int sourceIndex = sourceRowOffset + (i * srcBitsPerStride);
            int destinationIndex = (i * destinationStriding) + destinationOffset;
            int lookupOffset = startGroup * 256;
            int written = 0;
            int group = startGroup;
            for (int j = 0; j < sourceByteCount; j++) {
                byte value = sourceBuffer[sourceIndex++];
                // Writes the remaining groups of this byte but stops once destinationByteCount
                // bytes are out. In the example the first byte yields tables 1, 2 and 3.
                int count = MathHelper.Min(MathHelper.Min(groupsPerByte, groupsPerByte - group), destinationByteCount - written);
                for (int k = 0; k < count; k++) {
                    byte packed = packedLookup[lookupOffset + (value & 255)];
                    destinationBuffer[destinationIndex + written++] = packed;
                    lookupOffset += 256;
                }
                // Every later source byte starts from its first group and table 0.
                lookupOffset = 0;
                group = 0;
            }
        }
    }
}
