/*
 * Packs ARGB ints into two bytes per pixel: a weighted gray level followed by the alpha byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class GrayAlphaEncoder extends BaseEncoder {
    public GrayAlphaEncoder(ImageDecoder next) {
        super(next);
    }

    @Override
    protected byte[] encode(int[] data) {
        byte[] result = new byte[data.length * 2];

        int res = 0;
        for (int i = 0; i < data.length; i++) {
            int a = (data[i] >> 24) & 0xFF;
            int r = (data[i] >> 16) & 0xFF;
            int g = (data[i] >> 8) & 0xFF;
            int b = data[i] & 0xFF;

            // The weights 0.21, 0.71 and 0.07 sum to 0.99. White therefore gives 252.45, which is
            // clamped into 0..255 and truncated by the cast to 252. Alpha is copied unchanged in
            // the next byte.
            result[res++] = (byte) MathHelper.max(0d, MathHelper.min(255d, (0.21d * r) + (0.71d * g) + (0.07d * b))); // gray
            result[res++] = (byte) a;
        }
        return result;
    }
}
