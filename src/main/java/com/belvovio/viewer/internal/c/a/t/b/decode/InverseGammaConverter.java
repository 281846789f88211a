/*
 * Gives RasterConverter a color mapping in which mapColor passes each color int to
 * ColorConversions.toInverseGamma and returns its result unchanged; everything else is inherited.
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.imaging.core.toolkit.image.color.ColorConversions;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;

public class InverseGammaConverter extends RasterConverter {

    public InverseGammaConverter(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo, frame);
    }

    @Override
    protected int mapColor(int color) {
        return ColorConversions.toInverseGamma(color);
    }
}
