/*
 * Encodes ARGB ints as three bytes each in red, green, blue order and drops alpha; for example,
 * 0x80102030 becomes {0x10, 0x20, 0x30}.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.RawDataLoader;

public class RgbEncoder extends PixelToByteProcessor
{
    public RgbEncoder(final RawDataLoader loader)
    {
        super(loader);
    }

    @Override
    protected byte[] encode(final int[] pixels)
    {
        final byte[] data = new byte[pixels.length * 3];
        for (int i = 0, k = 0; i < pixels.length; i++, k += 3)
        {
            final int c = pixels[i];
            data[k] = (byte) ((c >> 16) & 0xFF);
            data[k + 1] = (byte) ((c >> 8) & 0xFF);
            data[k + 2] = (byte) (c & 0xFF);
        }
        return data;
    }
}
