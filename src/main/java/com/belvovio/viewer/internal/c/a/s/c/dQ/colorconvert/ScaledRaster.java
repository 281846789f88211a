/*
 * Turns each sample into an ARGB color with Rgb16Converter.rgb555ToArgb and leaves all other work
 * to PixelConverter.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.graphics.Rgb16Converter;

public class ScaledRaster extends PixelConverter {
    public ScaledRaster(RasterBitmap bitmap, BitmapRegion region, BitmapData2 data) {
        super(bitmap, region, data);
    }

    /**
     * The sample is passed on unchanged, so rgb555ToArgb handles any range.
     */
    @Override
    protected int mapSample(int sample) {
        return Rgb16Converter.rgb555ToArgb(sample);
    }
}
