/*
 * Converts ARGB ints to one gray byte per pixel, using the same weighted sum and clamp as
 * GrayAlphaEncoder, and drops alpha.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.c.a.i.internal.raster.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class GrayEncoder extends PixelEncoder {
    public GrayEncoder(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            // Pure red 255 scores 0.21 * 255 = 53.55, which is stored as 53 after the cast drops
            // the fraction.
            data[i] = (byte) MathHelper.Max(0.0,
                    MathHelper.Min(255.0, 0.21 * ((argb >> 16) & 0xff) + 0.71 * ((argb >> 8) & 0xff) + 0.07 * (argb & 0xff)));
        }
        return data;
    }
}
