package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palette.ColorPalette2;

/**
 * Expands each of the 256 possible packed source bytes into the RGB bytes of the palette colors it
 * indexes.
 */
class PaletteLookupBuilder extends IndexedConverter {

    public PaletteLookupBuilder(
            int width,
            int height,
            int sourceStride,
            PixelFormat2 sourceFormat,
            Rectangle2 bounds,
            PixelFormat2 destinationFormat,
            int destinationStride,
            ColorPalette2 sourcePalette) {
        super(width, height, sourceStride, sourceFormat, bounds.getRowBits(),
                destinationFormat, destinationStride, sourcePalette);
    }

    /**
     * Builds a 256-entry palette lookup table.
     *
     * <p>For each possible index value (0-255), pre-computes the RGB bytes
     * for all pixels packed in that byte.</p>
     *
     * <p>The lookup table has 256 rows, each containing {@code bytesPerPixel * pixelsPerByte}
     * bytes of RGB data for the pixels that would be extracted from that index byte.</p>
     *
     * @param palette the ARGB color palette from the image
     * @return 256-row lookup table with pre-computed RGB values
     */
    @Override
    protected byte[][] buildPaletteTable(int[] palette) {
        byte[][] lookupTable = new byte[256][];
        // Row length is destinationBytesPerPixel bytes for each of indicesPerByte indices; each
        // index writes red, green and blue in that order.
        int channelCount = destinationBytesPerPixel * indicesPerByte;

        for (int rawPixel = 0; rawPixel < 256; rawPixel++) {
            lookupTable[rawPixel] = new byte[channelCount];
            int outputOffset = 0;

            for (int bitOffset = 0; bitOffset < indicesPerByte; bitOffset++) {
                // Indices are read from the high bits down: at 4 bits per pixel the shifts are 4
                // then 0, at 1 bit they run 7 down to 0.
                int shiftAmount = 8 - (bitOffset + 1) * sourceBitsPerPixel;
                // The mask keeps only this index's own bits after the shift.
                int paletteIndex = paletteIndexBits & (rawPixel >> shiftAmount);
                int argbColor = palette[paletteIndex];

                // The palette entry's top byte is dropped; only red, green and blue are stored.
                byte red = (byte) ((argbColor >> 16) & 0xFF);
                byte green = (byte) ((argbColor >> 8) & 0xFF);
                byte blue = (byte) (argbColor & 0xFF);

                lookupTable[rawPixel][outputOffset++] = red;
                lookupTable[rawPixel][outputOffset++] = green;
                lookupTable[rawPixel][outputOffset++] = blue;
            }
        }

        return lookupTable;
    }
}
