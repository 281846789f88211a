/*
 * Converts ARGB pixels into two bytes per pixel, a gray level followed by the unchanged alpha
 * byte, for the row renderer held by PixelConverter.
 */
package com.belvovio.viewer.internal.c.a.n.internal.pixelconvert;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

public class GrayAlphaConverter extends PixelConverter {
    public GrayAlphaConverter(RowRenderer writer) {
        super(writer);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[pixels.length * 2];
        int dp = 0;
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int alpha = color >> 24 & 0xFF;
            int red = color >> 16 & 0xFF;
            int green = color >> 8 & 0xFF;
            int blue = color & 0xFF;
            // Gray is a weighted sum of the channels, clamped to 0..255 and truncated to an int;
            // white (255, 255, 255) gives 252.45, stored as 252.
            int dst = (int) MathUtils.maxDouble(0.0D, MathUtils.minDouble(255.0D,
                    0.71D * green +
                            0.21D * red + 0.07D * blue));

            data[dp] = (byte) dst;
            data[dp + 1] = (byte) alpha;

            dp += 2;
        }
        return data;
    }
}
