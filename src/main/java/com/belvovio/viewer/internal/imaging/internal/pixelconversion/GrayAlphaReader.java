/*
 * Expands two-byte gray-plus-alpha pixels into ARGB ints whose red, green and blue channels all
 * equal the gray byte.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;

public class GrayAlphaReader extends PixelReader {

    public GrayAlphaReader(FrameWriteCallback writer, PngHeader format) {
        super(writer, format);
    }

    @Override
    protected int[] decode(byte[] data) {
        final int BYTES_PER_PIXEL = 2;
        int[] result = new int[data.length / BYTES_PER_PIXEL];
        int idx = 0;

        for (int i = 0; i < data.length; i += BYTES_PER_PIXEL) {
            // The second byte of each pair is alpha, so the pair 100, 128 gives 0x80646464. Data
            // length must be even, or the read of i + 1 runs past the end.
            result[idx] = ((data[i + 1] & 255) << 24) | ((data[i] & 255) << 16) | ((data[i] & 255) << 8) | (data[i] & 255);
            idx++;
        }

        return result;
    }
}
