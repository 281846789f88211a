/*
 * Encodes ARGB ints as one gray byte each and drops alpha.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.common.TypeHelper;

public class GrayscaleEncoder extends PixelToByteProcessor
{
    public GrayscaleEncoder(final RawDataLoader loader)
    {
        super(loader);
    }

    @Override
    protected byte[] encode(final int[] pixels)
    {
        final byte[] data = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++)
        {
            final int c = pixels[i];
            // Uses the same weighting as the gray-alpha encoder; for example, 0xFF808080 gives
            // 0.99 * 128 = 126.72 before castToByte.
            final double colorAverage = 0.21 * ((c >> 16) & 0xFF) + 0.71 * ((c >> 8) & 0xFF) + 0.07 * (c & 0xFF);
            data[i] = TypeHelper.castToByte(colorAverage);
        }
        return data;
    }
}
