/*
 * Decodes four-byte RGBA pixels into ARGB ints, the byte layout that Rgba32Encoder writes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;

public class Rgba32Decoder extends BaseDecoder
{
    public Rgba32Decoder(ImageEncoder encoder, PngHeader header)
    {
        super(encoder, header);
    }

    @Override
    protected int[] decode(byte[] data)
    {
        int[] decoded = new int[data.length / 4];
        for (int i = 0, k = 0; i < data.length; i += 4, k++)
        {
            // The fourth byte moves to the top as alpha: 0x10, 0x20, 0x30, 0x80 give 0x80102030.
            // The length must be a multiple of 4.
            decoded[k] = (data[i + 3] & 255) << 24 | (data[i] & 255) << 16 | (data[i + 1] & 255) << 8 | (data[i + 2] & 0xFF);
        }
        return decoded;
    }

}
