/*
 * Plugs into RasterConverter a mapColor that always throws UnsupportedOperationException, so any
 * path that maps a color through this converter fails instead of producing pixels.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;

public class UnsupportedGrayscaleToRgbConverter extends RasterConverter {

    public UnsupportedGrayscaleToRgbConverter(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected int mapColor(int color) {
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
