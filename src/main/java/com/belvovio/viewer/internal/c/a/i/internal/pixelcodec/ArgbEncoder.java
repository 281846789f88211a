/*
 * Packs ARGB ints into four bytes per pixel in red, green, blue, alpha order, the layout
 * ArgbDecoder reads. PixelEncoder.write then passes the bytes on to its PixelSink.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.c.a.i.internal.raster.PixelSink;

public class ArgbEncoder extends PixelEncoder {
    public ArgbEncoder(PixelSink sink) {
        super(sink);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[pixels.length * 4];
        int byteIndex = 0;
        for (int pixelIndex = 0; pixelIndex < pixels.length; pixelIndex++) {
            int argb = pixels[pixelIndex];
            // Alpha is stored last, so 0x280A141E writes 10, 20, 30, 40.
            data[byteIndex + 3] = (byte) ((argb >> 24) & 0xff);
            data[byteIndex + 0] = (byte) ((argb >> 16) & 0xff);
            data[byteIndex + 1] = (byte) ((argb >> 8) & 0xff);
            data[byteIndex + 2] = (byte) (argb & 0xff);
            byteIndex += 4;
        }
        return data;
    }
}
