/*
 * Packs RGB rows into ARGB ints for the base class's setRGB loop. The 0xFF alpha is added to every
 * pixel except those that exactly match the transparency colour key.
 */
package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelReader;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;

public class RgbColorKeyConverter extends RasterConverter {

    private boolean hasColorKey;
    private int colorKey = 0;

    public RgbColorKeyConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
        hasColorKey = source.header().transparency() != null;
        if (hasColorKey) {
            int[] rgb = source.header().transparency().colorKeyRgb();
            // The key is packed as 0xRRGGBB so it can be compared with each pixel's readRgb value
            // in one step; red 255, green 0 and blue 255 give 0xFF00FF.
            colorKey = (rgb[0] << 16) | (rgb[1] << 8) | (rgb[2]);
        }
    }

    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
        for (int x = 0; x < row.length; x++) {
            row[x] = PixelReader.readRgb(rawRow, x);
            if (!hasColorKey || row[x] != colorKey) {
                row[x] = row[x] | (0xff << 24);
            }
        }
    }
}
