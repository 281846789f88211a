/*
 * Base for converters that map packed palette indices to destination pixels through a per-byte
 * table. buildPalette, supplied by subclasses, gives the destination bytes for all pixels packed
 * in each source byte. convertRows builds that table on its first call, then expands each row with
 * one array copy per source byte, trimming the first and last bytes to the requested pixel range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;

public abstract class PaletteIndexConverter extends PixelConverter {
    /// <summary>
    /// Number of destination bytes written for one source pixel.
    /// </summary>
    protected final int bytesPerGroup;
    protected final int pixelsPerGroup;
    protected final int pixelsPerByte;
    protected final int maxIndex;
    protected final ColorTable sourcePalette;
    private byte[][] paletteCache;

    protected PaletteIndexConverter(int sourceFormat, int destinationFormat, int sourceBitsPerPixel,
            Matrix2 sourceMatrix, Rectangle2 region, Matrix2 destinationMatrix, int destinationBitsPerPixel,
            ColorTable sourcePalette) {
        super(sourceFormat, destinationFormat, sourceBitsPerPixel, sourceMatrix, region.copy(), destinationMatrix,
        		destinationBitsPerPixel);

        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }

        this.sourcePalette = sourcePalette;
        // For 4-bit indices, maxIndex is 15 and pixelsPerByte is 2; with 32 destination bits,
        // pixelsPerGroup is 8 and bytesPerGroup is 4.
        maxIndex = (int) MathHelper.pow(2, this.sourceBitsPerPixel) - 1;
        pixelsPerByte = 8 / this.sourceBitsPerPixel;
        pixelsPerGroup = this.destinationBitsPerPixel / this.sourceBitsPerPixel;
        bytesPerGroup = this.destinationBitsPerPixel / 8;
    }

    protected abstract byte[][] buildPalette(int[] palette);

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int start, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int stridePadding) {
        if (paletteCache == null) {
            paletteCache = buildPalette(ensureCapacity(sourcePalette, sourceBitsPerPixel).getColors());
        }

        for (int i = 0; i < sourceHeight; i++) {
            int end = start + sourceWidth * sourceBitsPerPixel;
            int sourceLen = (end - 1) / 8 - start / 8 + 1;
            int bitPosition = start;
            int offset = start % 8 / sourceBitsPerPixel * bytesPerGroup;

            for (int j = 0, destOffset = 0; j < sourceLen; j++) {
                // Each table entry must cover every pixel in its byte, at least pixelsPerByte *
                // bytesPerGroup bytes, and the table needs an entry for every byte value that
                // occurs.
                byte[] palette = paletteCache[source[j + sourceLineSize * i + sourceOffset] & 0xFF];
                // Counts the pixels from bitPosition to the next byte boundary or end. With 4-bit
                // indices, 4 destination bytes, start 4 and width 3, the first byte gives 1 pixel
                // copied from table offset 4 and the second gives 2 pixels from offset 0, 12 bytes
                // in all.
                int pixelsPerRealByte = (MathHelper.min((bitPosition + 8) / 8 * 8, end) - bitPosition) / sourceBitsPerPixel;
                int pixelsInGroup = pixelsPerRealByte * bytesPerGroup;
                System.arraycopy(palette, offset, destination, destinationOffset + destOffset, pixelsInGroup);

                bitPosition += pixelsPerRealByte * sourceBitsPerPixel;
                offset = 0;
                destOffset += pixelsInGroup;
            }

            destinationOffset += stridePadding;
        }
    }
}
