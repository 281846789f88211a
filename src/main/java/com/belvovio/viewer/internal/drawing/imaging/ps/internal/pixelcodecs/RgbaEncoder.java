/*
 * Encodes ARGB ints as four bytes each in red, green, blue, alpha order, mirroring the 8-bit RGBA
 * decode; for example, 0x80102030 becomes {0x10, 0x20, 0x30, 0x80}.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.RawDataLoader;

public class RgbaEncoder extends PixelToByteProcessor
{
    public RgbaEncoder(final RawDataLoader loader)
    {
        super(loader);
    }

    @Override
    protected byte[] encode(final int[] pixels)
    {
        final byte[] data = new byte[pixels.length * 4];
        for (int i = 0, k = 0; i < pixels.length; i++, k += 4)
        {
            final int c = pixels[i];

            // Alpha from the top byte is assigned first but lands last in the group, at k + 3.
            data[k + 3] = (byte) ((c >> 24) & 0xFF);
            data[k] = (byte) ((c >> 16) & 0xFF);
            data[k + 1] = (byte) ((c >> 8) & 0xFF);
            data[k + 2] = (byte) (c & 0xFF);
        }
        return data;
    }
}
