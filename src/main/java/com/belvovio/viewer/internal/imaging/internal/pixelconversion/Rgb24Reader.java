/*
 * Unpacks three-byte red, green, blue pixels into opaque ARGB ints.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;

public class Rgb24Reader extends PixelReader {

    public Rgb24Reader(FrameWriteCallback writer, PngHeader format) {
        super(writer, format);
    }

    @Override
    protected int[] decode(byte[] data) {
        final int BYTES_PER_PIXEL = 3;
        int[] result = new int[data.length / BYTES_PER_PIXEL];
        int idx = 0;

        for (int i = 0; i < data.length; i += BYTES_PER_PIXEL) {
            // No alpha is stored, so it is forced to 255 and bytes 10, 20, 30 give 0xFF0A141E.
            // Data length must be a multiple of three, since i + 2 is read for each pixel.
            result[idx] = (255 << 24) | ((data[i] & 255) << 16) | ((data[i + 1] & 255) << 8) | (data[i + 2] & 255);
            idx++;
        }

        return result;
    }
}
