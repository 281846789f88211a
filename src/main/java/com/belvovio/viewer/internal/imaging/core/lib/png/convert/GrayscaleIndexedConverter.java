/*
 * Maps each gray sample through a lookup table to an opaque ARGB int and relies on the base
 * class's convert to hand each row in and pass the result to setRGB. A sample equal to the
 * transparency index becomes 0, which is fully transparent black.
 */
package com.belvovio.viewer.internal.imaging.core.lib.png.convert;

import com.belvovio.viewer.internal.c.a.e.a.rgba64.ImageTypeFactory;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PixelRow;
import com.belvovio.viewer.internal.imaging.core.lib.png.decode.PngDecoder;

import java.awt.image.BufferedImage;

public class GrayscaleIndexedConverter extends RasterConverter {

    private byte[] grayTable;
    private boolean hasTransparency = false;
    private int transparentIndex = 0;

    public GrayscaleIndexedConverter(PngDecoder source, BufferedImage image) {
        super(source, image);
        grayTable = ImageTypeFactory.toBytes(source.info.grayLevels);
        hasTransparency = source.header().transparency() != null;
        if (hasTransparency) {
            transparentIndex = source.header().transparency().index();
        }
    }

    @Override
    protected void convertRow(PixelRow rawRow, int[] row) {
        for (int x = 0; x < row.length; x++) {
            int index = rawRow.indices[x];
            // Masking with 0xFF turns the signed table byte into 0 to 255 before shifting, so the
            // gray cannot spill into the higher channels.
            int color = (grayTable[index] & 0xFF);
            if (hasTransparency && index == transparentIndex) {
                row[x] = 0;
            } else {
                // A table gray of 0x80 packs to 0xFF808080.
                row[x] = (0xff << 24) | //alpha
                        (color << 16) | //red
                        (color << 8) | //green
                        (color); // blue
            }
        }
    }
}
