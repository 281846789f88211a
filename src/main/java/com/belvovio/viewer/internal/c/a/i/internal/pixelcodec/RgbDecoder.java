/*
 * Converts three-byte red, green, blue samples into opaque ARGB ints for PixelDecoder.write to
 * forward.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.c.a.i.internal.raster.ImageDataSink;

public class RgbDecoder extends PixelDecoder {
    public RgbDecoder(ImageDataSink sink, PngInfo colorSpace) {
        super(sink, colorSpace);
    }

    @Override
    protected int[] toPixels(byte[] data) {
        int[] pixels = new int[data.length / 3];
        int pixelIndex = 0;
        for (int i = 0; i < data.length; i += 3) {
            // Alpha is fixed at 255, so bytes 1, 2, 3 give 0xFF010203. The data length is expected
            // to be a multiple of three.
            pixels[pixelIndex] = 0xff000000 | ((data[i] & 0xff) << 16) | ((data[i + 1] & 0xff) << 8)
                    | (data[i + 2] & 0xff);
            pixelIndex++;
        }
        return pixels;
    }
}
