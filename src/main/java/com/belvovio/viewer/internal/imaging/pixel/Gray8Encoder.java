/*
 * Packs each pixel as one 8-bit gray byte for the PixelEncoder pipeline, using the same luma
 * weights as the 16-bit variant. Because each pixel takes one byte, the pixel position is also the
 * byte index.
 */
package com.belvovio.viewer.internal.imaging.pixel;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class Gray8Encoder extends PixelEncoder {
    public Gray8Encoder(OutputSink output, RasterImageBase image, ColorSettings settings) {
        super(output, image, settings);
    }

    @Override
    protected int getBytesPerPixel() {
        return 1;
    }

    @Override
    protected void writePixel(int pos, byte r, byte g, byte b, byte[] data) {
        // No 0.5 is added here, so the rounding depends only on how TypeHelper.toByte converts the
        // weighted sum.
        data[pos] = TypeHelper.toByte((r & 0xFF) * 0.299 + (g & 0xFF) * 0.587 + (b & 0xFF) * 0.114);
    }
}
