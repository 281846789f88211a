/*
 * Specialises PixelConverter for plain 24-bit RGB input. It drops alpha when packing pixels, keeps
 * each pixel's original alpha when writing the converted colour back, and accepts streams that
 * StreamUtils.isSupportedVariant approves.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtils;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

public class RgbConverter extends PixelConverter
{
    public RgbConverter(ImageSource stream, ImageLoadOptions opts, Rectangle2 rec, boolean allowPartiallyCorrupted)
    {
        // The rectangle is copied before it reaches the base constructor.
        super(stream, opts, rec.copy(), allowPartiallyCorrupted);
    }

    @Override
    protected PixelFormat2 getPixelFormat()
    {
        return PixelFormat2.getRgb24BppPlain();
    }

    @Override
    protected byte[] packPixels(int[] pixels)
    {
        byte[] ret = new byte[pixels.length * this.getPixelFormat().getChannelsCount()];
        for (int i = 0; i < pixels.length; i++)
        {
            // Only bits 16 to 23, 8 to 15 and 0 to 7 are taken; the alpha byte is skipped here and
            // restored in unpackPixels.
            ret[i * 3 + 0] = (byte)((pixels[i] >> 16) & 255);
            ret[i * 3 + 1] = (byte)((pixels[i] >> 8) & 255);
            ret[i * 3 + 2] = (byte)(pixels[i] & 255);
        }
        return ret;
    }

    @Override
    protected boolean isSupported(ImageSource stream)
    {
        return StreamUtils.isSupportedVariant(stream);
    }

    @Override
    protected void unpackPixels(int[] pixels, byte[] rgb, int channelsCount)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            // ~255 << 16 is 0xFF000000, so only the alpha byte survives; pixel 0x80112233 with
            // output bytes AA, BB, CC becomes 0x80AABBCC.
            pixels[i] = (pixels[i] & (~255 << 16))
                | (rgb[i * channelsCount + 0] & 255) << 16
                | (rgb[i * channelsCount + 1] & 255) << 8
                | (rgb[i * channelsCount + 2] & 255);
        }
    }
}
