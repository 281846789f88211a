/*
 * A Short16Decoder whose only override maps colors through Color16Utils.toRgb565. The walk and the
 * two-byte output come from its superclasses.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.vendor.imaging.system.drawing.colors.Color16Utils;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class Packed16Decoder extends Short16Decoder {
    public Packed16Decoder(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected int mapColor(int color) {
        return Color16Utils.toRgb565(color);
    }
}
