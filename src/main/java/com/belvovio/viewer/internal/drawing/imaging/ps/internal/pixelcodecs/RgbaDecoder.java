/*
 * Decodes four-channel samples stored as red, green, blue, alpha, four bytes per pixel at 8 bits
 * or eight at 16 bits. It moves alpha to the top of the packed value.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;

public class RgbaDecoder extends ByteToPixelProcessor
{
    public RgbaDecoder(final PixelProcessor loader, final PngSettings format)
    {
        super(loader, format);
    }

    @Override
    protected int[] decode(final byte[] data)
    {
        final int[] pixels = new int[data.length / 4];
        for (int i = 0, k = 0; i < data.length; i = i + 4, k++)
        {
            // Alpha is the fourth byte but goes to bits 24-31; for example, {0x10, 0x20, 0x30,
            // 0x80} gives 0x80102030.
            final int a = (data[i + 3] & 0xff) << 24;
            final int r = (data[i] & 0xff) << 16;
            final int g = (data[i + 1] & 0xff) << 8;
            final int b = (data[i + 2] & 0xff);
            pixels[k] = a | r | g | b;
        }
        return pixels;
    }

    /**
     * Decode 16 bit per sample RGBA png row
     */
    @Override
    protected long[] decode64(final byte[] data)
    {
        final int length = data.length;
        final long[] pixels = new long[length / 8];
        for (int i = 0, k = 0; i < length; i = i + 8, k++)
        {
            // Each channel is a big-endian 16-bit value, packed as alpha in bits 48-63 and then
            // red, green and blue in 16-bit fields below it.
            final long r = (data[i] & 0xffL) << 8 | (data[i + 1] & 0xffL);
            final long g = (data[i + 2] & 0xffL) << 8 | (data[i + 3] & 0xffL);
            final long b = (data[i + 4] & 0xffL) << 8 | (data[i + 5] & 0xffL);
            final long a = (data[i + 6] & 0xffL) << 8 | (data[i + 7] & 0xffL);
            pixels[k] = a << 48 | r << 32 | g << 16 | b;
        }
        return pixels;
    }
}
