/*
 * Gray16Decoder subclass whose mapSample always throws UnsupportedOperationException, so any
 * decode path that reaches mapSample fails instead of producing RGB pixels.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.c.a.cd.g.image.BitmapData2;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;

public class GrayToRgbConverter extends Gray16Decoder
{
    public GrayToRgbConverter(RasterBitmap raster, LockInfo info, BitmapData2 data)
    {
        super(raster, info, data);
    }

    @Override
    protected int mapSample(int sample)
    {
        throw new UnsupportedOperationException("Operation converting Grayscale to RGB is not supported");
    }
}
