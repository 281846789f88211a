/*
 * Turns packed ARGB ints into interleaved gray and alpha byte pairs, which the inherited decodeRow
 * passes on to the RowWriter sink.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.converters;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class GrayAlphaConverter extends PixelConverter {
    public GrayAlphaConverter(RowWriter targetSink) {
        super(targetSink);
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        // Two output bytes per pixel: the gray value first, then alpha.
        byte[] res = new byte[pixels.length * 2];
        int pos = 0;
        int r;
        int g;
        int b;
        byte alpha;
        for (int i = 0; i < pixels.length; i++) {
            alpha = (byte) ((pixels[i] >> 24) & 0xFF);
            r = (pixels[i] >> 16) & 0xFF;
            g = (pixels[i] >> 8) & 0xFF;
            b = (pixels[i]) & 0xFF;
            // The weights add up to 0.99, so white (255, 255, 255) gives 252.45, truncated to 252.
            // The clamp keeps the value in 0..255 before the byte cast.
            res[pos] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 0.21 * r + 0.71 * g + 0.07 * b));
            res[pos + 1] = alpha;
            pos += 2;
        }
        return res;
    }
}
