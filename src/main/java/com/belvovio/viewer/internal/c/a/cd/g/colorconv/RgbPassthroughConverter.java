/*
 * Hands packed RGB samples to the JPEG encoder as 24 bpp RGB. packSamples splits each int into
 * red, green and blue bytes, in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorconv;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegEncoder;

public class RgbPassthroughConverter extends JpegEncoder {

    public RgbPassthroughConverter(BytePixelSink writer) {
        this.writer = writer;
        imageInfo = ColorSpace2.getRgb24Bpp();
    }

    @Override
    protected byte[] packSamples(int[] samples) {
        // Three bytes per sample; the top byte of each int is ignored.
        byte[] result = new byte[samples.length * 3];
        int ptr = 0;

        for (int sample : samples) {
            result[ptr++] = (byte) ((sample >> 16) & 0xFF);
            result[ptr++] = (byte) ((sample >> 8) & 0xFF);
            result[ptr++] = (byte) ((sample >> 0) & 0xFF);
        }
        return result;
    }
}
