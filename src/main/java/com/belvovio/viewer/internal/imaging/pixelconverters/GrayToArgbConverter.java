/*
 * Turns gray samples into opaque pixels. Each byte becomes an ARGB int with alpha 0xFF and the
 * gray value copied into R, G and B. On the 64-bit path, each big-endian byte pair becomes a
 * 64-bit pixel with alpha 0xFFFF.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.ImageData;

public class GrayToArgbConverter extends AbstractBytesToIntConverter
{
    public GrayToArgbConverter(PixelProcessor target, ImageData format)
    {
        super(target, format);
    }

    @Override
    protected int[] convertToInts(byte[] bytes)
    {
        final int[] result = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff stops sign extension for bytes of 0x80 or more; for example, 0x7F
            // becomes 0xFF7F7F7F.
            result[i] = 0xff000000 | (bytes[i] & 0xff) << 16 //R
                    | (bytes[i] & 0xff) << 8 //G
                    | (bytes[i] & 0xff);//B
        }
        return result;
    }

    @Override
    protected long[] convertToLongs(byte[] bytes)
    {
        int lenght = bytes.length;
        final long[] result = new long[lenght / 2];
        int i = 0;
        for (int x = 0; x < lenght; x += 2)
        {
            // Two bytes per pixel, high byte first.
            long g = ((bytes[x] & 0xff) << 8) | (bytes[x + 1] & 0xff);
            // For example, 0x12, 0x34 becomes 0xFFFF123412341234.
            result[i++] = 0xffff000000000000L | g << 32 | g << 16 | g;
        }
        return result;
    }
}
