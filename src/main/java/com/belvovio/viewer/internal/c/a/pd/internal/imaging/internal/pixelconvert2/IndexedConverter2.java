/*
 * Remaps the packed palette indices of an indexed image while keeping its pixel format. This is
 * done either through a map from buildIndexMap or by matching source palette colors against a
 * destination palette. The constructor builds a 256-entry table up front, giving, for every
 * possible source byte, the byte with all its packed indices remapped. convertRows then only
 * replaces each byte of the rectangle's rows with its table entry: one lookup per byte rather than
 * per pixel.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PaletteLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorConversionContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;

/**
 * Converts an indexed pixel format to the same indexed pixel format with another palette.
 */
public final class IndexedConverter2 extends PixelConverter
{
    private static final int PALETTE_SIZE = 256;
    private final byte[] lookupTable;

    public IndexedConverter2(
            int rect_x,
            int rect_y,
            int rect_width,
            ColorPalette2 sourcePalette,
            PixelFormat2 sourcePixelFormat,
            Rectangle2 sourceRect,
            int destinationRectLineSize,
            ColorPalette2 destinationPalette,
            int mode,
            ColorConversionContext context,
            int defaultColorIndex) {
        // The source format is also passed as the destination format, so indices keep their bit
        // width; the palette null checks run only after this call.
        super(rect_x, rect_y, rect_width, sourcePixelFormat, sourceRect.getRowBits(), sourcePixelFormat, destinationRectLineSize);
        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }
        if (destinationPalette == null) {
            throw new ArgumentNullException("destinationPalette");
        }
        this.lookupTable = new byte[PALETTE_SIZE];
        // With 4 bits per pixel, the mask and maxIndex are 15, there are 2 indices per byte, and
        // indexBits is 16; with 8 bits there is one index per byte and the mask is 255.
        int indexMask = (1 << sourceBitsPerPixel) - 1;
        int maxIndex = indexMask;
        final int indicesPerByte = 8 / sourceBitsPerPixel;
        final int indexBits = (int) MathHelper.pow(2.0, sourceBitsPerPixel);
        int[] paletteArray = null;
        // Mode 2 maps indices through the table from buildIndexMap; any other mode maps each
        // expanded source palette color to a destination palette index using PaletteLookup.
        if (mode == 2) {
            byte[] indexes = buildIndexMap(context, sourcePixelFormat, sourcePixelFormat, indexBits, indexBits);
            for (int i = 0; i < PALETTE_SIZE; i++) {
                int shiftAmount = 8 - sourceBitsPerPixel;
                byte row = 0;

                // Indices are taken from the most significant bits down: for 4 bits and i = 0x3A,
                // the shifts are 4 then 0, giving indices 3 and 10, and their mapped values are
                // placed back at the same shifts.
                for (int offsetInByte = 0; offsetInByte < indicesPerByte; offsetInByte++) {
                    final int index = (i >> shiftAmount) & indexMask;
                    final byte res = indexes[index];
                    final int paletteMask = (int) (res & 0xFF) << shiftAmount;
                    row |= paletteMask & 0xFF;
                    shiftAmount -= sourceBitsPerPixel;
                }
                this.lookupTable[i] = row;
            }
        } else {
            paletteArray = expandPalette(sourcePalette, sourceBitsPerPixel).getEntries();

            PaletteLookup paletteLookup = new PaletteLookup(destinationPalette);
            for (int i = 0; i < PALETTE_SIZE; i++) {
                int shiftAmount = 8 - sourceBitsPerPixel;
                byte row = 0;

                for (int offsetInByte = 0; offsetInByte < indicesPerByte; offsetInByte++) {
                    final int index = (i >> shiftAmount) & indexMask;
                    final int color = paletteArray[index];

                    final int res = paletteLookup.lookup(color);
                    // A lookup result above the largest index the bit width can hold is replaced
                    // by defaultColorIndex.
                    int entry = res <= maxIndex ? res : defaultColorIndex;

                    final int paletteMask = (int) (entry & 0xFF) << shiftAmount;
                    row |= paletteMask & 0xFF;
                    shiftAmount -= sourceBitsPerPixel;
                }
                this.lookupTable[i] = row;
            }
        }
    }

    @Override
    protected void convertRows(
            byte[] sourcePixelBits,
            int rectOffsetBytes,
            int rectOffsetPixels,
            int rectWidth,
            int rectHeight,
            byte[] destPixelBits,
            int destRectOffsetBytes,
            int destLineSizeBytes) {
        // Byte span of the rectangle in a row: an offset of 2 and a width of 5 at 4 bits give last
        // byte (2 + 20 - 1) / 8 = 2 and first byte 0, so 3 bytes per row are remapped, including
        // any pixels outside the rectangle that share those bytes.
        int lastSourcePixelByteIndex = (rectOffsetPixels + (rectWidth * sourceBitsPerPixel) - 1) / 8;
        int firstSourcePixelByteIdx = rectOffsetPixels / 8;
        int areaBytesPerRow = lastSourcePixelByteIndex - firstSourcePixelByteIdx + 1;
        for (int areaRow = 0; areaRow < rectHeight; areaRow++) {
            int sourceRowOffset = rectOffsetBytes + areaRow * sourceLineSize;
            int destRowOffset = destRectOffsetBytes + areaRow * destLineSizeBytes;

            for (int i = 0; i < areaBytesPerRow; i++) {
                int sourceIdx = sourceRowOffset + i;
                int destIdx = destRowOffset + i;
                final byte val = sourcePixelBits[sourceIdx];
                final byte lookupVal = lookupTable[val & 0xFF];
                destPixelBits[destIdx] = lookupVal;
            }
        }
    }
}
