/*
 * Base for converters from palette-indexed sources that pack one or more indices into each byte.
 * The constructor derives the packing figures from the source and destination bit depths. On the
 * first call, convertRows has the subclass build a table keyed by whole source byte values from
 * the palette, padded to every possible index. It then copies slices of those table entries for
 * each byte a row spans.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public abstract class PathBatch extends PixelConverter {
    protected final int destinationBytesPerPixel;
    protected final int bitDepthRatio;
    protected final int indicesPerByte;
    protected final int paletteIndexBits;
    protected final ColorPalette2 sourcePalette;
    private byte[][] lookupTable;

    protected PathBatch(int width, int height, int lineSize, PixelFormat2 sourceFormat, Rectangle2 bounds,
                        PixelFormat2 destinationFormat, int destinationLineSize, ColorPalette2 sourcePalette) {
        super(width, height, lineSize, sourceFormat, bounds.copy(), destinationFormat, destinationLineSize);

        if (sourcePalette == null) {
            throw new ArgumentNullException("sourcePalette");
        }

        this.sourcePalette = sourcePalette;
        // At 4 bits per pixel this gives a mask of 15 and 2 indices per byte. A 32-bit destination
        // gives 4 bytes per output pixel.
        this.paletteIndexBits = (int) MathUtils.pow(2.0, sourceBitsPerPixel) - 1;
        this.indicesPerByte = 8 / sourceBitsPerPixel;
        this.bitDepthRatio = destinationBitsPerPixel / sourceBitsPerPixel;
        this.destinationBytesPerPixel = destinationBitsPerPixel / 8;
    }

    protected abstract byte[][] buildPaletteTable(int[] paletteEntries);

    @Override
    protected void convertRows(byte[] data, int dataOffset, int offset, int width, int height, byte[] outputData, int outputDataOffset, int bytesPerRow) {
        // The table is built lazily on the first call and reused by every later call on this
        // converter.
        if (lookupTable == null) {
            lookupTable = buildPaletteTable(expandPalette(this.sourcePalette, sourceBitsPerPixel).getEntries());
        }

        for (int y = 0; y < height; y++) {
            int lastOffset = offset + width * sourceBitsPerPixel;

            // Example at 4 bits into a 32-bit destination, with bit offset 4 and width 3.
            // lastOffset is 16 and two bytes are spanned. byteOffset 4 skips the first index's
            // output, so 4 bytes come from the first entry and 8 from the second, 12 in all.
            int endIndex = (lastOffset - 1) / 8 - offset / 8 + 1;
            int dataIndex = offset;
            int byteOffset = offset % 8 / sourceBitsPerPixel * destinationBytesPerPixel;
            int destinationIndex = 0;

            // Each source byte maps to a precomputed run of destination bytes for all indices it packs.
            for (int i = 0; i < endIndex; i++) {
                int paletteIndex = data[i + this.sourceLineSize * y + dataOffset] & 0xff;
                byte[] test = lookupTable[paletteIndex];

                // endOffset is the bit where either the current byte or the row ends, whichever
                // comes first.
                int endOffset = MathUtils.min((dataIndex + 8) / 8 * 8, lastOffset);
                int indexCount = (endOffset - dataIndex) / sourceBitsPerPixel;
                int requiredBytes = indexCount * destinationBytesPerPixel;

                System.arraycopy(test, byteOffset, outputData, outputDataOffset + destinationIndex, requiredBytes);
                dataIndex += indexCount * sourceBitsPerPixel;
                byteOffset = 0;
                destinationIndex += requiredBytes;
            }

            outputDataOffset += bytesPerRow;
        }
    }
}
