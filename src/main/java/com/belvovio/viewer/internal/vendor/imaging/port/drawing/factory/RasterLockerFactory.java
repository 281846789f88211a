/*
 * Chooses and builds a pixel locker for a bitmap and a lock region by switching on the integer
 * that region.getHeight() returns. Every branch passes the same bitmap, region and raster to a new
 * locker. Two branches also inspect the image, one by its color space and one by its data buffer
 * type. Any value without a case ends in ArgumentException2.
 */
package com.belvovio.viewer.internal.vendor.imaging.port.drawing.factory;

import com.belvovio.viewer.internal.c.a.e.a.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Argb1555PixelLocker;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Argb64PixelLocker;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.AutoShape;
import com.belvovio.viewer.internal.c.a.e.a.converter.ChannelInvertConverter;
import com.belvovio.viewer.internal.c.a.e.a.converter.Convertible;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.EvaluationException;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Gray16PixelLocker;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Indexed1PixelLocker;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Indexed4PixelLocker;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Indexed8PixelLocker;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.LongHash;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Pargb64PixelLocker;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.RenderState;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Rgb24PixelLocker;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Rgb48PixelLocker;
import com.belvovio.viewer.internal.vendor.imaging.port.drawing.converter.Rgb555PixelLocker;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.vendor.imaging.port.system.exceptions.ArgumentException2;

public class RasterLockerFactory
{
    /**
     * Returns a new object on every successful call; the factory keeps no state between calls.
     */
    public Convertible createLocker(PixelBitmap bitmap, LockRegion region, RasterImage2 raster)
    {
        // Every case returns, so no label falls through except the three labels that are grouped
        // on one shared branch below.
        switch (region.getHeight())
        {
            case 8207:
                // Images whose color model uses a YcckColorSpace get AutoShape; every other color
                // space with this value gets LongHash.
                if (bitmap.getBufferedImage().getColorModel().getColorSpace() instanceof YcckColorSpace)
                {
                    return new AutoShape(bitmap, region, raster);
                }
                return new LongHash(bitmap, region, raster);

            case 135173:
                return new Rgb555PixelLocker(bitmap, region, raster);

            case 135174:
                return new ChannelInvertConverter(bitmap, region, raster);

            case 137224:
                return new Rgb24PixelLocker(bitmap, region, raster);

            case 139273:
            case 925707:
            case 2498570:
                // Data type 0 is DataBuffer.TYPE_BYTE. So byte-backed images get
                // EvaluationException, and any other buffer type gets RenderState, for all three
                // values.
                if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == 0)
                    return new EvaluationException(bitmap, region, raster);
                else
                    return new RenderState(bitmap, region, raster);

            case 196865:
                return new Indexed1PixelLocker(bitmap, region, raster);

            case 197634:
                return new Indexed4PixelLocker(bitmap, region, raster);

            case 198659:
                return new Indexed8PixelLocker(bitmap, region, raster);

            case 397319:
                return new Argb1555PixelLocker(bitmap, region, raster);

            case 1052676:
                return new Gray16PixelLocker(bitmap, region, raster);

            case 1060876:
                return new Rgb48PixelLocker(bitmap, region, raster);

            case 1851406:
                return new Pargb64PixelLocker(bitmap, region, raster);

            case 3424269:
                return new Argb64PixelLocker(bitmap, region, raster);
        }
        // This is reached for any value without a case, so no locker is built.
        throw new ArgumentException2("Parameter is not valid");
    }
}
