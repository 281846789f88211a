/*
 * Expands two-byte gray-plus-alpha samples into ARGB ints by copying the gray byte into all three
 * color channels. PixelDecoder.write feeds it and forwards the result.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.c.a.i.internal.raster.ImageDataSink;

public class GrayAlphaDecoder extends PixelDecoder {
    public GrayAlphaDecoder(ImageDataSink sink, PngInfo colorSpace) {
        super(sink, colorSpace);
    }

    @Override
    protected int[] toPixels(byte[] data) {
        int[] pixels = new int[data.length / 2];
        int pixelIndex = 0;
        for (int i = 0; i < data.length; i += 2) {
            // The second byte of each pair is alpha, so gray 128 with alpha 255 gives 0xFF808080.
            pixels[pixelIndex] = ((data[i + 1] & 0xff) << 24) | ((data[i] & 0xff) << 16) | ((data[i] & 0xff) << 8)
                    | (data[i] & 0xff);
            pixelIndex++;
        }
        return pixels;
    }
}
