/*
 * Maps a packed color to a palette entry: it averages the red, green and blue bytes and uses the
 * result to index Palettes.PALETTE_EXTENDED.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.imaging.bitmap.Palettes;

public class GrayscaleConverter extends WordConverter {

	public GrayscaleConverter(PixelBitmap bitmap, LockRegion lock) {
        super(bitmap, lock);
    }

    @Override
    protected int mapColor(int color) {
        float r = color >> 16 & 0xFF;
        float g = color >> 8 & 0xFF;
        float b = color & 0xFF;

        // Bits above 23 are ignored and the rounded average lies in 0..255, so the palette needs
        // 256 entries; for example, r=200, g=100, b=0 gives index 100.
        int index = Math.round((r + g + b) / 3.0F);
        return Palettes.PALETTE_EXTENDED[index];
    }
}
