/*
 * Locks a bitmap region into 16-bit pixels, turning each color into a palette entry by averaging
 * its red, green and blue bytes.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.Palette;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;

public class GrayAverageInt16RasterLocker extends Int16RasterLocker {
    public GrayAverageInt16RasterLocker(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected int mapColor(int color) {
        int r = color >> 16 & 0xFF;
        int g = color >> 8 & 0xFF;
        int b = color >> 0 & 0xFF;

        // Plain mean, then rounded: r = 10, g = 20, b = 31 gives 20.33 and index 20; the index
        // never exceeds 255.
        float luminance = (r + g + b) / 3f;

        int local = Math.round(luminance);

        return Palette.colorTable[(int) local];
    }
}
