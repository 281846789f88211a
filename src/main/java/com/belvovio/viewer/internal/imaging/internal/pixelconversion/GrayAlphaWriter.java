/*
 * Reduces ARGB ints to two-byte gray-plus-alpha pixels using a weighted sum of red, green and
 * blue, and keeps alpha unchanged.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class GrayAlphaWriter extends PixelWriter {

    public GrayAlphaWriter(PixelDataWriter sink) {
        super(sink);
    }

    @Override
    protected byte[] encode(int[] argb32) {
        byte[] result = new byte[argb32.length * 2];
        int idx = 0;

        for (int i = 0; i < argb32.length; i++) {
            int a = ((argb32[i] >> 24) & 0xFF);
            double r = (argb32[i] >> 16) & 0xFF;
            double g = (argb32[i] >> 8) & 0xFF;
            double b = argb32[i] & 0xFF;

            // The weights sum to 0.99, so white yields 252.45, which the cast truncates to 252.
            // The clamp keeps the value within 0 to 255 before it is narrowed to a byte.
            result[idx] = (byte) MathUtils.max(0.0, MathUtils.min(255.0, 0.21 * r + 0.71 * g + 0.07 * b));
            result[idx + 1] = (byte) a;

            idx += 2;
        }

        return result;
    }
}
