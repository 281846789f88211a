/*
 * Converts ARGB pixels into one gray byte per pixel, ignoring alpha, using the same weighted sum
 * as GrayAlphaConverter.
 */
package com.belvovio.viewer.internal.c.a.n.internal.pixelconvert;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;

public class GrayscaleConverter extends PixelConverter {
    public GrayscaleConverter(RowRenderer writer) {
        super(writer);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int red = color >> 16 & 0xFF;
            int green = color >> 8 & 0xFF;
            int blue = color & 0xFF;
            // Pure green 255 gives 0.71 * 255 = 181.05, truncated to 181; the clamp keeps the
            // result within 0..255 before it is narrowed to a byte.
            data[i] = (byte) (int) MathUtils.maxDouble(0.0D,
                    MathUtils.minDouble(255.0D, 0.71D * green +
                            0.21D * red + 0.07D * blue));
        }
        return data;
    }
}
