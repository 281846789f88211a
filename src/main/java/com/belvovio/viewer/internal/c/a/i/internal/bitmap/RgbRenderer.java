/*
 * Gives 24-bit RGB as the source format for the base renderer and packs only the low three bytes
 * of each pixel. It accepts a stream when ImageStreamHelper reports a valid trailer, and keeps
 * each pixel's original top byte when unpacking.
 */
package com.belvovio.viewer.internal.c.a.i.internal.bitmap;

import com.belvovio.viewer.internal.core.api.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageStreamHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class RgbRenderer extends BaseBitmapRenderer
{
    public RgbRenderer(Stream2 stream, Binding deviceCmykProfile, Rectangle2 bounds, boolean forEncoding)
    {
        super(stream, deviceCmykProfile, bounds, forEncoding);
    }

    @Override
    protected PixelFormat2 getPixelFormat()
    {
        return PixelFormat2.getRgb24Bpp();
    }

    @Override
    protected byte[] toChannelBytes(int[] pixels)
    {
        byte[] data = new byte[pixels.length * getPixelFormat().getChannelsCount()];

        for (int i = 0; i < pixels.length; i++)
        {
            // Bits 16-23, 8-15 and 0-7 go to bytes 3i, 3i+1 and 3i+2, and the top byte is never
            // passed to the converter.
            data[i * 3] = (byte)(pixels[i] >> 16 & 0xFF);
            data[i * 3 + 1] = (byte)(pixels[i] >> 8 & 0xFF);
            data[i * 3 + 2] = (byte)(pixels[i] & 0xFF);
        }

        return data;
    }

    @Override
    protected boolean acceptsSource(Stream2 source)
    {
        return ImageStreamHelper.hasValidTrailer(source);
    }

    @Override
    protected void unpackPixels(int[] pixels, byte[] data, int channelsCount)
    {
        for (int i = 0; i < pixels.length; i++)
        {
            // Unlike the base version, the top byte survives: 0x80AABBCC with converted bytes
            // 0x01, 0x02, 0x03 becomes 0x80010203.
            pixels[i] = (pixels[i] & 0xFF000000) | (data[i * channelsCount] & 0xFF) << 16 | (data[i * channelsCount + 1] & 0xFF) << 8 | data[i * channelsCount + 2] & 0xFF;
        }
    }
}
