/*
 * Turns one-byte gray samples into opaque ARGB ints, one pixel per byte, for PixelDecoder.write to
 * forward.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.c.a.i.internal.raster.ImageDataSink;

public class GrayDecoder extends PixelDecoder {
    public GrayDecoder(ImageDataSink sink, PngInfo colorSpace) {
        super(sink, colorSpace);
    }

    @Override
    protected int[] toPixels(byte[] data) {
        int[] pixels = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // Alpha is forced to 255, so a sample of 0x40 yields 0xFF404040.
            pixels[i] = 0xff000000 | ((data[i] & 0xff) << 16) | ((data[i] & 0xff) << 8) | (data[i] & 0xff);
        }
        return pixels;
    }
}
