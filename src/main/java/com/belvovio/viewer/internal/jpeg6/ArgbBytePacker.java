/*
 * Transcoder subclass that unpacks int pixels into bytes for a PixelSink, the reverse of the
 * packing done in Argb32Sink. The constructor sets the inherited create and pixelFormat fields.
 */
package com.belvovio.viewer.internal.jpeg6;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.sinks.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.Transcoder;

class ArgbBytePacker extends Transcoder {
    public ArgbBytePacker(PixelSink sink, PixelFormat2 pixelFormat) {
        create = sink;
        this.pixelFormat = pixelFormat;
    }

    // Splits each packed ARGB int into four bytes, alpha first.
    @Override
    protected void convertPixels(int[] data, byte[] result) {
        // result must hold at least four bytes per input int; for example, 0x80102030 yields 0x80,
        // 0x10, 0x20, 0x30 in that order.
        int offset = 0;
        for (int i = 0; i < data.length; i++) {
            int pixel = data[i];
            // Masking after the shift drops the sign bits that >> carries down from a negative
            // int.
            byte alpha = (byte) (pixel >> 24 & 0xff);
            byte red = (byte) (pixel >> 16 & 0xff);
            byte green = (byte) (pixel >> 8 & 0xff);
            byte blue = (byte) (pixel >> 0 & 0xff);
            result[offset++] = alpha;
            result[offset++] = red;
            result[offset++] = green;
            result[offset++] = blue;
        }
    }
}
