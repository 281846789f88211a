/*
 * Turns packed int pixels into a byte array of three bytes per pixel for the BaseEncoder it
 * extends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pixel;

import com.belvovio.viewer.internal.c.a.pd.internal.streams.ImageDecoder;

public class RgbPacker extends BaseEncoder {
    public RgbPacker(ImageDecoder decoder) {
        super(decoder);
    }

    // Packs each pixel into three bytes: red, green, blue.
    @Override
    protected byte[] encode(int[] pixels) {
        // Alpha in the top byte is dropped, so 0xFF336699 becomes 0x33, 0x66, 0x99; an empty array
        // gives an empty result.
        byte[] bytes = new byte[pixels.length * 3];
        int offset = 0;
        int[] values = pixels;
        int count = pixels.length;

        for (int i = 0; i < count; ++i) {
            int pixel = values[i];
            bytes[offset] = (byte) (pixel >> 16 & 255);
            bytes[offset + 1] = (byte) (pixel >> 8 & 255);
            bytes[offset + 2] = (byte) (pixel & 255);
            offset += 3;
        }

        return bytes;
    }
}
