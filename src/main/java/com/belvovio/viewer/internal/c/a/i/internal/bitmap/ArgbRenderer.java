/*
 * Splits each packed 32-bit pixel into four bytes, highest byte first, and gives CMYK as the
 * source format that the base renderer converts to RGB. It accepts a stream only when
 * ImageStreamHelper reports a valid header.
 */
package com.belvovio.viewer.internal.c.a.i.internal.bitmap;

import com.belvovio.viewer.internal.core.api.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageStreamHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ArgbRenderer extends BaseBitmapRenderer
{
    public ArgbRenderer(Stream2 stream, Binding deviceCmykProfile, Rectangle2 bounds, boolean forEncoding)
    {
        super(stream, deviceCmykProfile, bounds, forEncoding);
    }

    @Override
    protected PixelFormat2 getPixelFormat()
    {
        return PixelFormat2.getCmyk();
    }

    @Override
    protected byte[] toChannelBytes(int[] pixels)
    {
        byte[] data = new byte[pixels.length * getPixelFormat().getChannelsCount()];

        for (int i = 0; i < pixels.length; i++)
        {
            // Pixel i fills bytes 4i to 4i+3, so 0x11223344 becomes 0x11, 0x22, 0x33, 0x44. The &
            // 0xFF keeps the sign-extended bits of a negative int out of each byte.
            data[i * 4] = (byte)(pixels[i] >> 24 & 0xFF);
            data[i * 4 + 1] = (byte)(pixels[i] >> 16 & 0xFF);
            data[i * 4 + 2] = (byte)(pixels[i] >> 8 & 0xFF);
            data[i * 4 + 3] = (byte)(pixels[i] & 0xFF);
        }

        return data;
    }

    @Override
    protected boolean acceptsSource(Stream2 source)
    {
        return ImageStreamHelper.hasValidHeader(source);
    }
}
