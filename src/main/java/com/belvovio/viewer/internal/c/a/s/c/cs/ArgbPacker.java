/*
 * Splits each 32-bit pixel into four bytes. ColorConverterBase.decodeRow uses them only when
 * isSupported finds content in the ICC profile stream, and then converts them to RGB as the CMYK
 * format that pixelFormat returns.
 */
package com.belvovio.viewer.internal.c.a.s.c.cs;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.imaging.raster3.StreamUtils;

/**
 * Packs pixel data
 */
public class ArgbPacker extends com.belvovio.viewer.internal.c.a.s.c.cs.ColorConverterBase
{
    @Override
    protected byte[] packBytes(int[] input)
    {
        byte[] output = new byte[input.length * pixelFormat().getChannelCount()];
        for (int i = 0; i < input.length; i++)
        {
            // Bytes are written most significant first at a fixed stride of 4, so 0x11223344
            // becomes 0x11, 0x22, 0x33, 0x44.
            output[4 * i + 0] = (byte) ((input[i] >> 24) & 0xff);
            output[4 * i + 1] = (byte) ((input[i] >> 16) & 0xff);
            output[4 * i + 2] = (byte) ((input[i] >> 8) & 0xff);
            output[4 * i + 3] = (byte) ((input[i]) & 0xff);
        }

        return output;
    }
    @Override
    protected boolean isSupported(AsyncStream colorProfile)
    {
        return StreamUtils.hasContent(colorProfile);
    }
    @Override
    protected PixelFormat2 pixelFormat()
    {
        return PixelFormat2.getCmyk();
    }
}
