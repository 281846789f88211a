/*
 * Row decoder that relies on the base class for row copying and supplies only the int-per-pixel
 * fill, reading each pixel with PixelReader.readPlain.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rowconv;

import com.belvovio.viewer.internal.c.a.imaging.core.pngread.PixelReader;
import com.belvovio.viewer.internal.c.a.imaging.core.pngread.PngReader2;
import com.belvovio.viewer.internal.c.a.imaging.core.pngread.RawRow;

import java.awt.image.BufferedImage;

public class PlainRowConverter extends RowDecoder {

    public PlainRowConverter(PngReader2 reader, BufferedImage target) {
        super(reader, target);
    }

    @Override
    protected void fillRow(RawRow row, int[] sample) {
        // Fills exactly sample.length pixels, one packed int per pixel, starting at the row's
        // first pixel.
        for (int k = 0; k < sample.length; ++k) {
            sample[k] = PixelReader.readPlain(row, k);
        }
    }
}
