/*
 * Packs ARGB ints into one gray byte per pixel, taken from a weighted sum of red, green and blue;
 * alpha is dropped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class GrayEncoder extends BaseEncoder {
    public GrayEncoder(ImageDecoder next) {
        super(next);
    }

    @Override
    protected byte[] encode(int[] data) {
        byte[] result = new byte[data.length];

        for (int k = 0; k < data.length; k++) {
            int r = (data[k] >> 16) & 0xFF;
            int g = (data[k] >> 8) & 0xFF;
            int b = data[k] & 0xFF;

            // Uses the same weights as GrayAlphaEncoder. Pure red 255 gives 53.55, which is
            // clamped to 0..255 and then truncated to 53 by the cast.
            result[k] = (byte) MathHelper.max(0d, MathHelper.min(255d, (0.21d * r) + (0.71d * g) + (0.07d * b))); // gray
        }
        return result;
    }
}
