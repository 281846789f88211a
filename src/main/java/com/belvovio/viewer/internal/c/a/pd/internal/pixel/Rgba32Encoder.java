/*
 * Packs ARGB ints into four bytes per pixel in R, G, B, A order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageDecoder;

public class Rgba32Encoder extends BaseEncoder {
    public Rgba32Encoder(ImageDecoder next) {
        super(next);
    }

    @Override
    protected byte[] encode(int[] data) {
        byte[] result = new byte[data.length * 4];
        // res advances by 4 per pixel, with alpha at res + 3. So 0x80102030 becomes 0x10, 0x20,
        // 0x30, 0x80, which Rgba32Decoder turns back into the same int.
        int res = 0;
        for (int i = 0; i < data.length; i++) {
            result[res + 3] = (byte) ((data[i] >> 24) & 0xFF); // a
            result[res] = (byte) ((data[i] >> 16) & 0xFF); // r
            result[res + 1] = (byte) ((data[i] >> 8) & 0xFF); // g
            result[res + 2] = (byte) (data[i] & 0xFF);
            res += 4;
        }
        return result;
    }
}
