/*
 * Unpacks 4-byte pixels stored as red, green, blue, alpha into ARGB ints, and the PixelReader base
 * hands them on to its frame callback.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;

public class Argb32Reader extends PixelReader {

    public Argb32Reader(FrameWriteCallback writer, PngHeader format) {
        super(writer, format);
    }

    @Override
    protected int[] decode(byte[] data) {
        final int BYTES_PER_PIXEL = 4;
        int[] result = new int[data.length / BYTES_PER_PIXEL];
        int idx = 0;

        // Bytes are read in R, G, B, A order
        for (int i = 0; i < data.length; i += BYTES_PER_PIXEL) {
            // Alpha comes from the fourth byte and moves to the top, so bytes 10, 20, 30, 200 give
            // 0xC80A141E. Data length must be a multiple of four, or the read of i + 3 runs past
            // the end of the array.
            result[idx] = ((data[i + 3] & 255) << 24) | ((data[i] & 255) << 16) | ((data[i + 1] & 255) << 8) | (data[i + 2] & 255);
            idx++;
        }

        return result;
    }
}
