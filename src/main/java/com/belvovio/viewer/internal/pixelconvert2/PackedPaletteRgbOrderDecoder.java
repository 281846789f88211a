package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

/**
 * Class to convert packed pixels to RGB Format. 1, 2, 4 or 8 Pixels packed per byte
 * in the source stream.
 */
class PackedPaletteRgbOrderDecoder extends PackedPaletteDecoder {
    public PackedPaletteRgbOrderDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModel, PixelFormat2 targetPixelFormat, int rowBits, PixelTable sourcePalette) {
        super(bitsPerPixel, x, y, sourcePixelFormat, colorModel.getPixelFormat(), targetPixelFormat, rowBits,
                sourcePalette);
    }

    /**
     * RGB order: 24bpp, [1..8]
     *
     * @param colorPalette palette
     * @return RGB palette LUT by source byte
     */
    @Override
    protected byte[][] buildLookupTable(int[] colorPalette) {
        byte[][] targetLookupTable = new byte[0x100][];

        int destinationSize = bytesPerRow * pixelsPerByte;
        for (int i = 0; i < 0x100; i++) {
            targetLookupTable[i] = new byte[destinationSize];

            int pos = 0;

            // for every byte and each pixel packed in the byte, fill the corresponding part of lookup table
            // with the corresponding color in the palette
            for (int k = 0; k < pixelsPerByte; k++) {
                // The leftmost pixel sits in the high bits. With 4 bpp, byte 0x3A yields indices 3
                // then 10.
                int color =
                        colorPalette[(i >> (8 - (k + 1) * bitsPerPixel)) & indexMask];

                byte r = (byte) ((color >> 16) & 0xFF);
                byte g = (byte) ((color >> 8) & 0xFF);
                byte b = (byte) (color  & 0xFF);

                // Written in r, g, b order. convert reads slots of bytesPerRow bytes, so these
                // three bytes line up only when rowBits is 24.
                targetLookupTable[i][pos++] = r;
                targetLookupTable[i][pos++] = g;
                targetLookupTable[i][pos++] = b;
            }
        }

        return targetLookupTable;
    }
}
