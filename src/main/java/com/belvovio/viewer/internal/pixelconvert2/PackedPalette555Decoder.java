package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;

/**
 * Class to convert packed pixels to RGB555 Format. 1, 2 or 4 Pixels packed per byte
 * in the source stream.
 */
public class PackedPalette555Decoder extends PackedPaletteDecoder {
    public PackedPalette555Decoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModelSource, PixelFormat2 targetPixelFormat, int rowBits, PixelTable sourcePalette) {
        super(bitsPerPixel, x, y, sourcePixelFormat, colorModelSource.getPixelFormat(), targetPixelFormat, rowBits,
                sourcePalette);
    }

    @Override
    protected byte[][] buildLookupTable(int[] colorPalette) {
        byte[][] targetLookupTable = new byte[0x100][];

        int destinationSize = bytesPerRow * pixelsPerByte;
        for (int j = 0; j < 0x100; j++) {
            targetLookupTable[j] = new byte[destinationSize];
            int pos = 0;

            // for every byte and each pixel packed in the byte, fill the corresponding part of lookup table
            // with the corresponding color in the palette
            for (int k = 0; k < pixelsPerByte; k++) {
                // The leftmost pixel sits in the high bits. With 2 bpp, byte 0b11100100 yields
                // indices 3, 2, 1, 0.
                int color =
                        colorPalette[(j >> (8 - (k + 1) * bitsPerPixel)) & indexMask];
                // scale each 0..255 channel to 0..31 with rounding
                int val = 0x1f & (int) ((color & 0xff) / 8.225806451612904 + 0.5)
                        | (0x1f & (int) ((color >> 8 & 0xff) / 8.225806451612904 + 0.5)) << 5
                        | (0x1f & (int) ((color >> 16 & 0xff) / 8.225806451612904 + 0.5)) << 10;
                // Two bytes per pixel, low byte first. convert reads slots of bytesPerRow bytes,
                // so these line up only when rowBits is 16.
                targetLookupTable[j][pos++] = (byte) (val & 0xff);
                targetLookupTable[j][pos++] = (byte) ((val & 0xff00) >> 8);
            }
        }

        return targetLookupTable;
    }
}
