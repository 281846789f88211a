/*
 * Reduces ARGB ints to two bytes per pixel: a weighted gray value followed by the unchanged alpha.
 * This is the layout GrayAlphaDecoder reads, and PixelEncoder.write forwards it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.c.a.i.internal.raster.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class GrayAlphaEncoder extends PixelEncoder {
    public GrayAlphaEncoder(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[pixels.length * 2];
        int i = 0;
        for (int pixelIndex = 0; pixelIndex < pixels.length; pixelIndex++) {
            int argb = pixels[pixelIndex];
            int alpha = (argb >> 24) & 0xff;
            // The weights 0.21, 0.71 and 0.07 sum to 0.99, so white scores 252.45. The value is
            // clamped to 0..255 and the cast truncates it to 252.
            data[i] = (byte) MathHelper.Max(0.0,
                    MathHelper.Min(255.0, 0.21 * ((argb >> 16) & 0xff) + 0.71 * ((argb >> 8) & 0xff) + 0.07 * (argb & 0xff)));
            data[i + 1] = (byte) alpha;
            i += 2;
        }
        return data;
    }
}
