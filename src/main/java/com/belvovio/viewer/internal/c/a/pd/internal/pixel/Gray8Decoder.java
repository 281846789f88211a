/*
 * Expands one-byte gray samples into opaque ARGB ints, one per input byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;

public class Gray8Decoder extends BaseDecoder {
    public Gray8Decoder(ImageEncoder encoder, PngHeader header) {
        super(encoder, header);
    }

    @Override
    protected int[] decode(byte[] data) {
        int[] decoded = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // The byte is read unsigned and copied into red, green and blue under full alpha: 0x80
            // becomes 0xFF808080.
            decoded[i] = 255 << 24 | (data[i] & 255) << 16 | (data[i] & 255) << 8 | (data[i] & 0xFF);
        }
        return decoded;
    }
}
