/*
 * Converts ARGB pixels to three bytes each, red, green, blue, dropping alpha.
 */
package com.belvovio.viewer.internal.c.a.n.internal.pixelconvert;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;

public class RgbConverter extends PixelConverter {
    public RgbConverter(RowRenderer writer) {
        super(writer);
    }

    @Override
    protected byte[] toBytes(int[] pixels) {
        // Output is three times the pixel count; pixel i lands at bytes 3i to 3i + 2.
        byte[] data = new byte[pixels.length * 3];

        int dp = 0;
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            data[dp + 0] = (byte) (color >> 16 & 0xFF);
            data[dp + 1] = (byte) (color >> 8 & 0xFF);
            data[dp + 2] = (byte) (color & 0xFF);

            dp += 3;
        }
        return data;
    }
}
