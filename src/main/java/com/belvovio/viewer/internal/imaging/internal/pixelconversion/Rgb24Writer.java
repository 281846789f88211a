/*
 * Packs ARGB ints into three bytes each, in red, green, blue order, dropping alpha.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;

public class Rgb24Writer extends PixelWriter {

    public Rgb24Writer(PixelDataWriter sink) {
        super(sink);
    }

    @Override
    protected byte[] encode(int[] argb32) {
        byte[] result = new byte[argb32.length * 3];
        int idx = 0;

        for (int i = 0; i < argb32.length; i++) {
            // Only the low 24 bits are kept, so 0x800A141E and 0xFF0A141E both become 10, 20, 30.
            result[idx] = (byte) ((argb32[i] >> 16) & 0xFF);
            result[idx + 1] = (byte) ((argb32[i] >> 8) & 0xFF);
            result[idx + 2] = (byte) (argb32[i] & 0xFF);
            idx += 3;
        }

        return result;
    }
}
