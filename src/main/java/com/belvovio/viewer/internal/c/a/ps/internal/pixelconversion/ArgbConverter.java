/*
 * Feeds a PixelConverter with a four-channel source: it declares the CMYK pixel format, splits
 * each packed int pixel into four bytes, and accepts a stream only when
 * StreamUtils.isSupportedFormat approves it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconversion;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtils;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ImageSource;

public class ArgbConverter extends PixelConverter
{
    public ArgbConverter(ImageSource stream, ImageLoadOptions opts, Rectangle2 rec, boolean allowPartiallyCorrupted)
    {
        super(stream, opts, rec, allowPartiallyCorrupted);
    }

    @Override
    protected PixelFormat2 getPixelFormat()
    {
        return PixelFormat2.getCmyk();
    }

    @Override
    protected byte[] packPixels(int[] pixels)
    {
        // Four bytes per pixel, so the index arithmetic below relies on the CMYK format reporting
        // four channels; 0x11223344 becomes 11, 22, 33, 44, with the highest byte first.
        byte[] ret = new byte[pixels.length * this.getPixelFormat().getChannelsCount()];
        for (int i = 0; i < pixels.length; i++)
        {
            ret[i * 4 + 0] = (byte)((pixels[i] >> 24) & 255);
            ret[i * 4 + 1] = (byte)((pixels[i] >> 16) & 255);
            ret[i * 4 + 2] = (byte)((pixels[i] >> 8) & 255);
            ret[i * 4 + 3] = (byte)(pixels[i] & 255);
        }
        return ret;
    }

    @Override
    protected boolean isSupported(ImageSource stream)
    {
        return StreamUtils.isSupportedFormat(stream);
    }
}
