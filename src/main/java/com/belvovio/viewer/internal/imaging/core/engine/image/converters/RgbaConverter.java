/*
 * Turns packed ARGB ints into four bytes per pixel in R, G, B, A order for the inherited decodeRow
 * to pass on.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.converters;

import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

/// Converts packed ARGB pixels to RGBA bytes.
public class RgbaConverter extends PixelConverter {
    public RgbaConverter(RowWriter targetSink) {
        super(targetSink);
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        byte[] res = new byte[pixels.length * 4];
        byte r;
        byte g;
        byte b;
        byte alpha;
        int pos = 0;

        for (int i = 0; i < pixels.length; i++) {
            alpha = (byte) ((pixels[i] >> 24) & 0xFF);
            r = (byte) ((pixels[i] >> 16) & 0xFF);
            g = (byte) ((pixels[i] >> 8) & 0xFF);
            b = (byte) ((pixels[i]) & 0xFF);
            // Alpha moves from the top byte of the int to the last slot, so 0x80112233 becomes 11
            // 22 33 80.
            res[pos + 3] = alpha;
            res[pos] = r;
            res[pos + 1] = g;
            res[pos + 2] = b;
            pos += 4;
        }

        return res;
    }
}
