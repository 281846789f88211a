/*
 * A Short16Decoder whose only override maps colors through Color16Utils.toRgb555. Everything else,
 * including the walk and the two-byte output, is inherited.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.vendor.imaging.system.drawing.colors.Color16Utils;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class Palette16Decoder extends Short16Decoder {
    public Palette16Decoder(final RasterBitmap bitmap, final LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected int mapColor(int color) {
        return Color16Utils.toRgb555(color);
    }
}
