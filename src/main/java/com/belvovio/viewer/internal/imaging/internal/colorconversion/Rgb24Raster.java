/*
 * RGB24 version of the color raster: it accepts only RGB color spaces, packs bits 23..0 of each
 * int as R, G, B, and drops the top byte. Its unpack override keeps each pixel's original alpha
 * byte instead of forcing it opaque as the base class does.
 */
package com.belvovio.viewer.internal.imaging.internal.colorconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorSpaceUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.profiles.DefaultBlock;

/**
 * RGB24 raster.
 */
public class Rgb24Raster extends AbstractColorRaster
{
    public Rgb24Raster(DefaultBlock colorSpace, ImageDataOptions options, Rectangle2 rectangle, boolean useSystemColorManagement)
    {
        // The rectangle is cloned here, and the base clones it again for the converter.
        super(colorSpace, options, rectangle.Clone(), useSystemColorManagement);
    }

    @Override
    protected PixelFormat2 getColorModel()
    {
        return PixelFormat2.getRgb24Bpp();
    }

    @Override
    protected byte[] packPixels(int[] pixels)
    {
        // Three bytes per pixel; 0x80102030 packs to 0x10, 0x20, 0x30, and the 0x80 is not
        // carried.
        byte[] pixelBytes = new byte[pixels.length * getColorModel().getChannelsCount()];
        for (int i = 0; i < pixels.length; i++)
        {
            pixelBytes[i * 3] = (byte) ((pixels[i] >> 16) & 0xFF); //R
            pixelBytes[i * 3 + 1] = (byte) ((pixels[i] >> 8) & 0xFF);  //G
            pixelBytes[i * 3 + 2] = (byte) (pixels[i] & 0xFF);         //B
        }
        return pixelBytes;
    }

    @Override
    protected boolean isSupportedColorSpace(DefaultBlock colorSpace)
    {
        return ColorSpaceUtils.isRgb(colorSpace);
    }

    @Override
    protected void unpackPixels(int[] pixels, byte[] data, int channelsCount)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            // The shift binds tighter than &, so the mask is 0xFF000000 and the original alpha is
            // kept. Input 0x80xxxxxx with output bytes 1, 2, 3 gives 0x80010203.
            pixels[i] = (pixels[i] & 0xFF << 24) | (0xFF & data[i * channelsCount]) << 16 | (0xFF & data[i * channelsCount + 1]) << 8 | (0xFF & data[i * channelsCount + 2] );
        }
    }
}
