/*
 * Decodes single-channel gray samples into opaque pixels whose three colour channels all repeat
 * the gray value. It reads one byte per pixel at 8 bits or two at 16 bits.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;

public class GrayscaleDecoder extends ByteToPixelProcessor
{
    public GrayscaleDecoder(final PixelProcessor loader, final PngSettings format)
    {
        super(loader, format);
    }

    @Override
    protected int[] decode(final byte[] data)
    {
        // One pixel per byte with alpha forced to 0xFF; for example, 0x40 becomes 0xFF404040.
        final int[] pixels = new int[data.length];
        for (int i = 0; i < data.length; i++)
        {
            final int a = 0xff000000;
            final int rgb = (data[i] & 0xff);
            pixels[i] = a | (rgb << 16) | (rgb << 8) | (rgb);
        }
        return pixels;
    }

    @Override
    protected long[] decode64(final byte[] data)
    {
        final int length = data.length;
        final long[] pixels = new long[length / 2];
        for (int i = 0, k = 0; i < length; i = i + 2, k++)
        {
            // Two big-endian bytes form the 16-bit gray, and alpha is fixed at 0xFFFF; for
            // example, {0xAB, 0xCD} gives 0xFFFFABCDABCDABCD.
            final long rgb = (data[i] & 0xff) << 8 | (data[i + 1] & 0xff);
            final long a = 0xffff000000000000L;
            pixels[k] = a | (rgb << 32) | (rgb << 16) | rgb;
        }
        return pixels;
    }
}
