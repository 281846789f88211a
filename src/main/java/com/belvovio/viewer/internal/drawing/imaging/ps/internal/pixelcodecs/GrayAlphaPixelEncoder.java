/*
 * Encodes ARGB ints as two bytes each: a weighted gray value built from red, green and blue,
 * followed by the alpha byte.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.common.TypeHelper;

public class GrayAlphaPixelEncoder extends PixelToByteProcessor
{
    public GrayAlphaPixelEncoder(final RawDataLoader loader)
    {
        super(loader);
    }

    @Override
    protected byte[] encode(final int[] pixels)
    {
        int length = pixels.length;
        final byte[] data = new byte[length << 1];
        for (int i = 0, k = 0; i < length; i++, k += 2)
        {
            final int c = pixels[i];
            final int alpha = (c >> 24) & 0xFF;
            // Green gets the largest weight; for example, pure green 0xFF00FF00 gives 0.71 * 255 =
            // 181.05 before castToByte.
            final double colorAverage = 0.21 * ((c >> 16) & 0xFF) + 0.71 * ((c >> 8) & 0xFF) + 0.07 * (c & 0xFF);
            data[k] = TypeHelper.castToByte(colorAverage);
            data[k + 1] = (byte) alpha;
        }
        return data;
    }
}
