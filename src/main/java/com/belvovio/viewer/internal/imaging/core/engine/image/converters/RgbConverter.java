/*
 * Unpacks ARGB ints into three bytes per pixel in R, G, B order and drops alpha.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.converters;

import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class RgbConverter extends PixelConverter {
    public RgbConverter(RowWriter targetSink) {
        super(targetSink);
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        // Three bytes per pixel; bits 24 to 31 of each int are never read.
        byte[] res = new byte[pixels.length * 3];
        byte r;
        byte g;
        byte b;
        int pos = 0;
        for (int i = 0; i < pixels.length; i++) {
            r = (byte) ((pixels[i] >> 16) & 0xFF);
            g = (byte) ((pixels[i] >> 8) & 0xFF);
            b = (byte) ((pixels[i]) & 0xFF);
            res[pos] = r;
            res[pos + 1] = g;
            res[pos + 2] = b;
            pos += 3;
        }

        return res;
    }
}
