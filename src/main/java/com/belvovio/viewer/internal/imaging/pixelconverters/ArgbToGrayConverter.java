/*
 * Reduces each ARGB int to a single gray byte using the same channel weights as the gray-alpha
 * converter, discarding alpha.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class ArgbToGrayConverter extends AbstractIntToBytesConverter
{
    public ArgbToGrayConverter(RawDataCallback target)
    {
        super(target);
    }

    @Override
    protected byte[] convertToBytes(int[] pixels)
    {
        byte[] result = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++)
        {
            final int argb = pixels[i];
            // For example, white 0xFFFFFFFF gives 255 * (0.21 + 0.71 + 0.07) = 252.45, which is
            // passed to TypeHelper.toByte; the alpha bits are never read.
            result[i] = TypeHelper.toByte(0.21 * ((argb >> 16) & 0xff) +
                    0.71 * ((argb >> 8) & 0xff) +
                    0.07 * (argb & 0xff));
        }
        return result;
    }
}
