/*
 * Packs each pixel as a 16-bit little-endian gray value for the PixelEncoder pipeline, two bytes
 * per pixel. The luma-weighted sum of the red, green and blue components is scaled by 257 so that
 * the 0–255 range stretches to 0–65535.
 */
package com.belvovio.viewer.internal.imaging.pixel;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class Gray16Encoder extends PixelEncoder {
    public Gray16Encoder(OutputSink output, RasterImageBase image, ColorSettings settings) {
        super(output, image, settings);
    }

    @Override
    protected int getBytesPerPixel() {
        return 2;
    }

    @Override
    protected void writePixel(int pos, byte r, byte g, byte b, byte[] data) {
        int index = pos * getBytesPerPixel();
        // The weights add up to 1.0, so white gives 255 * 257 + 0.5 = 65535.5 before conversion,
        // and black gives 0.5.
        int gray = TypeHelper.toInt(((r & 0xFF) * 0.299 + (g & 0xFF) * 0.587 + (b & 0xFF) * 0.114) * 257 + 0.5); // 65535.0 / 255.0
        // The low byte goes first, at the even index.
        data[index] = (byte) (gray & 0xffff & 0xff);
        data[index + 1] = (byte) ((gray & 0xffff) >> 8);
    }
}
