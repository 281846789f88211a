/*
 * A PixelConverter whose encodeSample throws UnsupportedOperationException on every call, whatever
 * the sample. The inherited visitor and two-byte readPixel are left as they are, so only paths
 * that call encodeSample fail.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public class GrayscaleConverter extends PixelConverter {

    public GrayscaleConverter(RasterBitmap rasterBitmap, BitmapRegion intermediateArea, BitmapData2 targetData) {
        super(rasterBitmap, intermediateArea, targetData);
    }

    @Override
    protected int encodeSample(int sample) {
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
