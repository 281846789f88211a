/*
 * Converts rows of four-byte pixels ordered red, green, blue, alpha into packed ARGB ints.
 * PixelDecoder.write calls toPixels and hands the ints to its ImageDataSink.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.c.a.i.internal.raster.ImageDataSink;

public class ArgbDecoder extends PixelDecoder {
    public ArgbDecoder(ImageDataSink sink, PngInfo colorSpace) {
        super(sink, colorSpace);
    }

    @Override
    protected int[] toPixels(byte[] data) {
        int[] pixels = new int[data.length / 4];
        int pixelIndex = 0;
        for (int i = 0; i < data.length; i += 4) {
            // The fourth byte of each group becomes alpha, so bytes 10, 20, 30, 40 pack as
            // 0x280A141E.
            pixels[pixelIndex] = ((data[i + 3] & 0xff) << 24) | ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8)
                    | (data[i + 2] & 0xff);
            pixelIndex++;
        }
        return pixels;
    }
}
