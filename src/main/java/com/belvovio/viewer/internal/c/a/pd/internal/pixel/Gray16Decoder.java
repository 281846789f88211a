/*
 * Decodes two-byte-per-pixel gray data into ARGB ints, one int per byte pair.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;

public class Gray16Decoder extends BaseDecoder
{
    public Gray16Decoder(ImageEncoder encoder, PngHeader header)
    {
        super(encoder,header);
    }

    @Override
    protected int[] decode(byte[] data)
    {
        int[] decoded = new int[data.length / 2];
        for (int i = 0, k = 0; i < data.length; i += 2, k++)
        {
            // The first byte of each pair fills red, green and blue, and the second becomes alpha:
            // bytes 0x40, 0xC0 give 0xC0404040. An odd-length buffer throws on data[i + 1].
            decoded[k] = (data[i + 1] & 255) << 24 | (data[i] & 255) << 16 | (data[i] & 255) << 8 | (data[i] & 0xFF);
        }
        return decoded;
    }

}
