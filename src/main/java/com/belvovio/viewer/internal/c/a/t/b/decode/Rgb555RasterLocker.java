/*
 * Locks a bitmap region into 16-bit pixels with PackedColor16.rgb555 as the mapColor step
 * Int16RasterLocker requires; ReaderFactory returns it for the RGB 555 format.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.packing.PackedColor16;

public class Rgb555RasterLocker extends Int16RasterLocker {
    public Rgb555RasterLocker(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
        super(bitmap, lockInfo);
    }

    @Override
    protected int mapColor(int color) {
        return PackedColor16.rgb555(color);
    }
}
