/*
 * Maps colors for the inherited conversion path by passing each one to ColorConverter.convert and
 * returning its result as is.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;
import com.belvovio.viewer.internal.imaging.common.engine.drawing.conversion.ColorConverter;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class LookupPixelWriter extends Short16Decoder {
    public LookupPixelWriter(RasterBitmap bitmap, LockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected int mapColor(int colorObject) {
        return ColorConverter.convert(colorObject);
    }
}
