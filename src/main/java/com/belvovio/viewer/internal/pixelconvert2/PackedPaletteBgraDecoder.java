package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

/**
 * Class to convert packed pixels to 32 bit Format in R, G, B, A byte order. 1, 2, 4 or 8 Pixels packed per byte
 * in the source stream.
 */
class PackedPaletteBgraDecoder extends PackedPaletteDecoder {
    public PackedPaletteBgraDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelformat,
            ColorModelSource colorModelClass, PixelFormat2 targetPixelFormat, int rowBits, PixelTable sourcePalette) {
        super(bitsPerPixel, x, y, sourcePixelformat, colorModelClass.getPixelFormat(), targetPixelFormat, rowBits,
                sourcePalette);
    }

    /**
     * RGB order: 32bpp, [1..8]
     *
     * @param colorPalette palette
     * @return RGB palette LUT by source byte
     */
    @Override
    protected byte[][] buildLookupTable(int[] colorPalette) {
        byte[][] targetLookupTable = new byte[0x100][];

        int destinationSize = bytesPerRow * pixelsPerByte;
        for (int i = 0; i < 0x100; ++i) {
            targetLookupTable[i] = new byte[destinationSize];

            int pos = 0;

            // for every byte and each pixel packed in the byte, fill the corresponding part of lookup table
            // with the corresponding color in the palette
            for (int k = 0; k < pixelsPerByte; ++k) {
                int argbColor =
                        colorPalette[(i >> (8 - (k + 1) * bitsPerPixel)) & indexMask];

                byte a = (byte) (argbColor >> 24);
                byte r = (byte) ((argbColor >> 16) & 0xFF);
                byte g = (byte) ((argbColor >> 8) & 0xFF);
                byte b = (byte) (argbColor & 0xFF);

                // Written in r, g, b, a order. convert reads slots of bytesPerRow bytes, so these
                // four bytes line up only when rowBits is 32.
                targetLookupTable[i][pos++] = r;
                targetLookupTable[i][pos++] = g;
                targetLookupTable[i][pos++] = b;
                targetLookupTable[i][pos++] = a;
            }
        }

        return targetLookupTable;
    }
}
