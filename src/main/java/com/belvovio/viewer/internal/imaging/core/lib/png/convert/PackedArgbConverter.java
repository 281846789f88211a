package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelReader;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;

/**
 * Converts a row to an integer ARGB array in the form 0xAARRGGBB (full color
 * packed into a four-byte integer).
 */
public class PackedArgbConverter extends RasterConverter {

    public PackedArgbConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
    }

    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
        for (int x = 0; x < row.length; x++) {
            // readArgb already supplies the full 0xAARRGGBB value, so no alpha is added here. The
            // base convert then hands the row to setRGB.
            row[x] = PixelReader.readArgb(rawRow, x);
        }
    }
}
