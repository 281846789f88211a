/*
 * Converts ARGB pixels to four bytes each, laid out red, green, blue, alpha.
 */
package com.belvovio.viewer.internal.c.a.n.internal.pixelconvert;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;

public class RgbaConverter extends PixelConverter {
    public RgbaConverter(RowRenderer writer) {
        super(writer);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        byte[] data = new byte[pixels.length * 4];

        int dp = 0;
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            // Alpha is written first but goes to offset 3, so each pixel's bytes read R, G, B, A.
            data[dp + 3] = (byte) (color >> 24 & 0xFF);
            data[dp + 0] = (byte) (color >> 16 & 0xFF);
            data[dp + 1] = (byte) (color >> 8 & 0xFF);
            data[dp + 2] = (byte) (color & 0xFF);

            dp += 4;
        }
        return data;
    }
}
