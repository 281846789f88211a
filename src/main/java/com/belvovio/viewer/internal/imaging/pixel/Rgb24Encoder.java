/*
 * Packs each pixel as three bytes in red, green, blue order for the PixelEncoder pipeline. Pixel
 * position pos occupies bytes pos * 3 through pos * 3 + 2 of the row buffer.
 */
package com.belvovio.viewer.internal.imaging.pixel;

import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class Rgb24Encoder extends PixelEncoder {
    public Rgb24Encoder(OutputSink output, RasterImageBase image, ColorSettings settings) {
        super(output, image, settings);
    }

    @Override
    protected int getBytesPerPixel() {
        return 3;
    }

    @Override
    protected void writePixel(int pos, byte r, byte g, byte b, byte[] data) {
        int index = pos * getBytesPerPixel();
        data[index] = r;
        data[index + 1] = g;
        data[index + 2] = b;
    }
}
