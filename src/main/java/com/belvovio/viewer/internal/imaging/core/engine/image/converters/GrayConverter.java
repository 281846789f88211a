/*
 * Reduces packed ARGB ints to one gray byte per pixel and drops alpha; the inherited decodeRow
 * forwards the bytes to the sink.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.converters;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;

public class GrayConverter extends PixelConverter {
    public GrayConverter(RowWriter targetSink) {
        super(targetSink);
    }

    @Override
    protected byte[] convertPixels(int[] pixels) {
        byte[] res = new byte[pixels.length];
        int r;
        int g;
        int b;
        for (int i = 0; i < pixels.length; i++) {
            r = (pixels[i] >> 16) & 0xFF;
            g = (pixels[i] >> 8) & 0xFF;
            b = (pixels[i]) & 0xFF;
            // Uses the same weights as GrayAlphaConverter, so pure white maps to 252 rather than
            // 255; the int cast truncates toward zero.
            res[i] = (byte) (int) MathUtils.max(0.0, MathUtils.min(255.0, 0.21 * r + 0.71 * g + 0.07 * b));
        }

        return res;
    }
}
