/*
 * Expands gray-plus-alpha samples into ARGB by copying the gray value into R, G and B. The int
 * path reads (gray, alpha) byte pairs. The 64-bit path reads four bytes per pixel: a big-endian
 * 16-bit gray followed by a big-endian 16-bit alpha.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.ImageData;

public class GrayAlpha8ToArgbConverter extends AbstractBytesToIntConverter
{
    public GrayAlpha8ToArgbConverter(PixelProcessor target, ImageData format)
    {
        super(target, format);
    }

    @Override
    protected int[] convertToInts(byte[] bytes)
    {
        // Bytes come in (gray, alpha) pairs, so the input length is expected to be even and there
        // are half as many pixels as bytes.
        final int[] result = new int[bytes.length >> 1];
        int i = 0;
        for (int x = 0; x < bytes.length; x += 2)
        {
            // For example, the pair 0x40, 0x80 becomes 0x80404040.
            result[i++] = (bytes[x + 1] & 0xff) << 24 //A
                    | (bytes[x] & 0xff) << 16 //R
                    | (bytes[x] & 0xff) << 8 //G
                    | (bytes[x] & 0xff);//B
        }
        return result;
    }

    @Override
    protected long[] convertToLongs(byte[] bytes)
    {
        int lenght = bytes.length;
        final long[] result = new long[lenght / 4];
        int i = 0;
        for (int x = 0; x < lenght; x += 4)
        {
            // The high byte comes first, so 0x12, 0x34 gives 0x1234.
            long r = ((bytes[x] & 0xff) << 8) | (bytes[x + 1] & 0xff);
            long a = ((bytes[x + 2] & 0xff) << 8) | (bytes[x + 3] & 0xff);
            // Alpha occupies bits 48 to 63, and the same 16-bit gray fills the R, G and B fields
            // below it.
            result[i++] = a << 48 | r << 32 | r << 16 | r;
        }
        return result;
    }

}
