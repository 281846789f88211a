/*
 * Gray16Decoder subclass that turns each gray sample into a packed ARGB int through
 * GraySampleMapper.toArgbAlternate; the constructor only forwards the raster, lock info and bitmap
 * data to the base class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.imaging.core.engine.graphics.color.GraySampleMapper;
import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;

public class LookupAlternateConverter extends Gray16Decoder
{
    public LookupAlternateConverter(RasterBitmap raster, LockInfo info, BitmapData2 data)
    {
        super(raster, info, data);
    }

    @Override
    protected int mapSample(int sample)
    {
        return GraySampleMapper.toArgbAlternate(sample);
    }
}
