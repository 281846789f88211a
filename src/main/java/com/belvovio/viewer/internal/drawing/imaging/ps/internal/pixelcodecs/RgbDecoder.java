/*
 * Decodes three-channel colour samples with no alpha into fully opaque packed pixels. It reads
 * three bytes per pixel at 8 bits or six at 16 bits.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;

public class RgbDecoder extends ByteToPixelProcessor
{
    public RgbDecoder(final PixelProcessor loader, final PngSettings format)
    {
        super(loader, format);
    }
    
    @Override
    protected int[] decode(final byte[] data)
    {
        // Bytes are read in red, green, blue order; for example, {0x10, 0x20, 0x30} gives
        // 0xFF102030.
        final int[] pixels = new int[data.length / 3];
        final int length = data.length;
        for (int i = 0, k = 0; i < length; i = i + 3, k++)
        {
            final int a = 0xff000000;
            final int r = ((data[i] & 0xff) << 16);
            final int g = (((data[i + 1] & 0xff) << 8));
            final int b = data[i + 2] & 0xff;
            pixels[k] = a | r | g | b;
        }
        return pixels;
    }

    @Override
    protected long[] decode64(final byte[] data)
    {
        final int length = data.length;
        final long[] pixels = new long[length / 6];
        for (int i = 0, k = 0; i < length; i = i + 6, k++)
        {
            // Each channel is a big-endian 16-bit value. The first pair lands in bits 32-47, the
            // second in bits 16-31 and the third in bits 0-15, with alpha fixed at 0xFFFF in bits
            // 48-63.
            final long g = (data[i] & 0xff) << 8 | (data[i + 1] & 0xff);
            final long r = (data[i + 2] & 0xff) << 8 | (data[i + 3] & 0xff);
            final long b = (data[i + 4] & 0xff) << 8 | (data[i + 5] & 0xff);
            final long alpha = 0xffff000000000000L;
            pixels[k] = alpha | (g << 32) | (r << 16) | b;
        }
        return pixels;
    }
}
