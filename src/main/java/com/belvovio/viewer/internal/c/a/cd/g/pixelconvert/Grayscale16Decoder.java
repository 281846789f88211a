/*
 * Turns a packed RGB color into a gray palette entry by averaging its three low bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.c.a.cd.g.image.ColorPalette2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class Grayscale16Decoder extends Short16Decoder {
    public Grayscale16Decoder(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected int mapColor(int color) {
        int r = (color >> 16) & 0xff;

        int g = (color >> 8) & 0xff;

        int b = color & 0xff;
        // The rounded mean always stays within 0..255. For 10, 20 and 31, the sum 61 / 3 = 20.33
        // gives index 20.
        int index = Math.round((r + g + b) / 3f);
        return ColorPalette2.PALETTE_256[index];
    }
}
