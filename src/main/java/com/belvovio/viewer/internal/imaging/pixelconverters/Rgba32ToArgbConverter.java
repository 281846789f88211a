/*
 * Moves alpha from the last position to the top of each pixel. The int path reads four bytes (R,
 * G, B, A) per pixel. The 64-bit path reads eight bytes per pixel as four big-endian 16-bit
 * channels in the same order.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.ImageData;

public class Rgba32ToArgbConverter extends AbstractBytesToIntConverter
{
    public Rgba32ToArgbConverter(PixelProcessor target, ImageData format)
    {
        super(target, format);
    }

    @Override
    protected int[] convertToInts(byte[] bytes)
    {
        // Four bytes per pixel, so the input length is expected to be a multiple of four.
        final int[] result = new int[bytes.length / 4];

        int i = 0;
        for (int x = 0; x < bytes.length; x += 4)
        {
            // For example, 0x11, 0x22, 0x33, 0x80 becomes 0x80112233; any alpha of 0x80 or more
            // makes the int negative, as usual for packed ARGB.
            result[i++] = (bytes[x + 3] & 0xff) << 24 //A
                    | (bytes[x] & 0xff) << 16 //R
                    | ((bytes[x + 1] & 0xff) << 8) //G
                    | (bytes[x + 2] & 0xff);//B
        }
        return result;
    }

    @Override
    protected long[] convertToLongs(byte[] bytes)
    {
        int lenght = bytes.length;
        final long[] result = new long[lenght / 8];

        int i = 0;
        for (int x = 0; x < lenght; x += 8)
        {
            // Masking with 0xffL keeps the arithmetic in long from the start.
            long r = ((bytes[x] & 0xffL) << 8) | (bytes[x + 1] & 0xffL);
            long g = ((bytes[x + 2] & 0xffL) << 8) | (bytes[x + 3] & 0xffL);
            long b = ((bytes[x + 4] & 0xffL) << 8) | (bytes[x + 5] & 0xffL);
            long a = ((bytes[x + 6] & 0xffL) << 8) | (bytes[x + 7] & 0xffL);
            // For example, A 0xFFFF, R 0x0001, G 0x0002 and B 0x0003 give 0xFFFF000100020003.
            result[i++] = a << 48 | r << 32 | g << 16 | b;
        }
        return result;
    }
}
