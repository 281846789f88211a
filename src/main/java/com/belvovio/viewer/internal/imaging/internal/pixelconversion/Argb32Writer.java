/*
 * Splits each ARGB int into four bytes in red, green, blue, alpha order, the layout Argb32Reader
 * reads, so PixelWriter can pass them to a byte sink.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;

public class Argb32Writer extends PixelWriter {

    public Argb32Writer(PixelDataWriter sink) {
        super(sink);
    }

    @Override
    protected byte[] encode(int[] argb32) {
        byte[] result = new byte[argb32.length * 4];
        int idx = 0;

        // Bytes are stored in R, G, B, A order
        for (int i = 0; i < argb32.length; i++) {
            // Alpha is written last in each group of four, so 0xC80A141E becomes 10, 20, 30, 200.
            result[idx + 3] = (byte) ((argb32[i] >> 24) & 0xFF);
            result[idx] = (byte) ((argb32[i] >> 16) & 0xFF);
            result[idx + 1] = (byte) ((argb32[i] >> 8) & 0xFF);
            result[idx + 2] = (byte) (argb32[i] & 0xFF);
            idx += 4;
        }

        return result;
    }
}
