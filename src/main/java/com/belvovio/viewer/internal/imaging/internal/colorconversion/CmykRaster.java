/*
 * CMYK version of the color raster: it accepts only CMYK color spaces and packs each int into four
 * bytes, most significant byte first, as C, M, Y and K. Because its color model is CMYK, the base
 * constructor tells the converter the source is CMYK.
 */
package com.belvovio.viewer.internal.imaging.internal.colorconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorSpaceUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.profiles.DefaultBlock;

/**
 * CMYK raster.
 */
public class CmykRaster extends AbstractColorRaster
{
    public CmykRaster(DefaultBlock colorSpace, ImageDataOptions options, Rectangle2 rectangle, boolean useSystemColorManagement)
    {
        super(colorSpace, options, rectangle, useSystemColorManagement);
    }

    @Override
    protected PixelFormat2 getColorModel()
    {
        // Returns a constant, so it is safe to call from the base constructor.
        return PixelFormat2.getCmyk();
    }

    @Override
    protected byte[] packPixels(int[] pixels)
    {
        // Four bytes per pixel; 0x11223344 packs to 0x11, 0x22, 0x33, 0x44.
        byte[] pixelBytes = new byte[pixels.length * getColorModel().getChannelsCount()];
        for (int i = 0; i < pixels.length; i++)
        {
            pixelBytes[i * 4] = (byte) ((pixels[i] >> 24) & 0xFF);     //C
            pixelBytes[i * 4 + 1] = (byte) ((pixels[i] >> 16) & 0xFF); //M
            pixelBytes[i * 4 + 2] = (byte) ((pixels[i] >> 8) & 0xFF);  //Y
            pixelBytes[i * 4 + 3] = (byte) (pixels[i] & 0xFF);         //K
        }
        return pixelBytes;
    }

    @Override
    protected boolean isSupportedColorSpace(DefaultBlock colorSpace)
    {
        // Called from the base constructor after a null check, so colorSpace is never null here.
        return ColorSpaceUtils.isCmyk(colorSpace);
    }
}
