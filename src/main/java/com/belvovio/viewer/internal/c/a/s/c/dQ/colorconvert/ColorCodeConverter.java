/*
 * A PixelConverter that changes only encodeSample, which returns whatever
 * Rgb16Converter.rgb565ToArgb gives for the sample; it inherits the reading of two-byte values
 * from the intermediate raster and their writing to the source raster.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.graphics.Rgb16Converter;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public class ColorCodeConverter extends PixelConverter
{
    public ColorCodeConverter(RasterBitmap rasterBitmap, BitmapRegion intermediateRectangle, BitmapData2 targetData)
    {
        super(rasterBitmap, intermediateRectangle, targetData);
    }

    @Override
    protected int encodeSample(int sample)
    {
        return Rgb16Converter.rgb565ToArgb(sample);
    }
}
