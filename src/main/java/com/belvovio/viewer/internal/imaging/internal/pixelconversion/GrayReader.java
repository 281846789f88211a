/*
 * Turns one-byte gray pixels into fully opaque ARGB ints, one int per input byte.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;

public class GrayReader extends PixelReader {

    public GrayReader(FrameWriteCallback writer, PngHeader format) {
        super(writer, format);
    }

    @Override
    protected int[] decode(byte[] data) {
        int[] result = new int[data.length];

        for (int i = 0; i < data.length; i++) {
            // Alpha is fixed at 255 and the gray byte fills all three colour channels, so 0x40
            // becomes 0xFF404040.
            result[i] = (255 << 24) | ((data[i] & 255) << 16) | ((data[i] & 255) << 8) | (data[i] & 255);
        }

        return result;
    }
}
