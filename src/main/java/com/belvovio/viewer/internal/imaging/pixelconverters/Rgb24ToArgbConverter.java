/*
 * Unpacks RGB triplets into opaque ARGB ints. On the 64-bit path, each six-byte group holds three
 * big-endian 16-bit channels and becomes a 64-bit pixel with alpha 0xFFFF.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.ImageData;

public class Rgb24ToArgbConverter extends AbstractBytesToIntConverter
{
    public Rgb24ToArgbConverter(PixelProcessor target, ImageData format)
    {
        super(target, format);
    }

    @Override
    protected int[] convertToInts(byte[] bytes)
    {
        // Three bytes per pixel, so the input length is expected to be a multiple of three.
        final int[] result = new int[bytes.length / 3];

        int lenght = bytes.length;
        int i = 0;
        for (int x = 0; x < lenght; x += 3)
        {
            // For example, 0x11, 0x22, 0x33 becomes 0xFF112233.
            result[i++] = 0xff000000 | (bytes[x] & 0xff) << 16 //R
                    | ((bytes[x + 1] & 0xff) << 8) //G
                    | (bytes[x + 2] & 0xff);//B
        }

        return result;
    }

    @Override
    protected long[] convertToLongs(byte[] bytes)
    {
        int lenght = bytes.length;
        final long[] result = new long[lenght / 6];

        int i = 0;
        for (int x = 0; x < lenght; x += 6)
        {
            // Each channel is read high byte first; R goes to bits 32 to 47, G to bits 16 to 31
            // and B to bits 0 to 15.
            long r = ((bytes[x] & 0xff) << 8) | (bytes[x + 1] & 0xff);
            long g = ((bytes[x + 2] & 0xff) << 8) | (bytes[x + 3] & 0xff);
            long b = ((bytes[x + 4] & 0xff) << 8) | (bytes[x + 5] & 0xff);
            // For example, R 0x1234, G 0x5678 and B 0x9ABC give 0xFFFF123456789ABC.
            result[i++] = 0xffff000000000000L | r << 32 | g << 16 | b;
        }

        return result;
    }
}
