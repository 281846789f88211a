/*
 * Unpacks 0xRRGGBB pixels into three bytes each, in R, G, B order, with no color change, for a
 * 24-bit RGB target format.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.datawriters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDataWriter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;

/**
 * Data writer. Do not convert.
 */
public class RgbWriter extends JpegDataWriter {

    public RgbWriter(IPartialRawDataLoader rawDataAccumulator) {
        dataLoader = rawDataAccumulator;
        targetPixelSettings = PixelDataFormat.getRgb24BppPng();
    }

    /**
     * Bits 24–31 of each int are ignored; outputpixels needs 3 bytes per pixel, e.g. 0x00FF8000
     * becomes FF, 80, 00.
     */
    @Override
    protected void convert(int[] data, byte[] outputpixels) {
        byte r;
        byte g;
        byte b;

        int outpos = 0;
        for (int i = 0; i < data.length; i++) {
            int val = data[i];

            r = (byte) ((val >> 16) & 0xFF);
            g = (byte) ((val >> 8) & 0xFF);
            b = (byte) (val & 0xFF);

            outputpixels[outpos++] = r;
            outputpixels[outpos++] = g;
            outputpixels[outpos++] = b;
        }
    }
}
