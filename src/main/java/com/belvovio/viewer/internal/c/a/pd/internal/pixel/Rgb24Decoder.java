/*
 * Decodes three-byte RGB pixels into opaque ARGB ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;

public class Rgb24Decoder extends BaseDecoder
{
    public Rgb24Decoder(ImageEncoder encoder, PngHeader header)
    {
        super(encoder,header);
    }

    @Override
    protected int[] decode(byte[] data)
    {
        int[] decoded = new int[data.length / 3];
        for (int i = 0, k = 0; i < data.length; i += 3, k++)
        {
            // Bytes R, G, B fill the low three bytes under alpha 0xFF: 0x10, 0x20, 0x30 give
            // 0xFF102030. A length that is not a multiple of 3 indexes past an array end on the
            // last pass.
            decoded[k] = 255 << 24 | (data[i] & 255) << 16 | (data[i + 1] & 255) << 8 | (data[i + 2] & 0xFF);
        }
        return decoded;
    }

}
