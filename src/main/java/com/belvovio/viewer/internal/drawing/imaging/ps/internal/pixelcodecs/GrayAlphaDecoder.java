/*
 * Decodes gray-plus-alpha samples, two bytes per pixel at 8 bits or four at 16 bits, by copying
 * the gray value into all three colour channels and putting alpha in the top channel.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;

public class GrayAlphaDecoder extends ByteToPixelProcessor
{
    public GrayAlphaDecoder(final PixelProcessor loader, final PngSettings format)
    {
        super(loader, format);
    }

    @Override
    protected int[] decode(final byte[] data)
    {
        // One int per byte pair, gray first and alpha second; for example, bytes {0x80, 0xFF} give
        // 0xFF808080.
        final int[] pixels = new int[data.length >> 1];
        for (int i = 0, k = 0; i < data.length; i = i + 2, k++)
        {
            final int a = ((data[i + 1] & 0xff) << 24);
            final int b = ((data[i] & 0xff) << 16);
            final int c = (((data[i] & 0xff) << 8));
            final int d = data[i] & 0xff;

            pixels[k] = a | b | c | d;
        }
        return pixels;
    }

    @Override
    protected long[] decode64(final byte[] data)
    {
        final int length = data.length;
        final long[] pixels = new long[length / 4];
        for (int i = 0, k = 0; i < length; i = i + 4, k++)
        {
            // a is the big-endian 16-bit gray and b the 16-bit alpha; for example, {0x12, 0x34,
            // 0xFF, 0xFF} gives 0xFFFF123412341234.
            final long a = (data[i] & 0xff) << 8 | (data[i + 1] & 0xff);
            final long b = (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff);
            pixels[k] = b << 48 | a << 32 | a << 16 | a;
        }
        return pixels;
    }
}
