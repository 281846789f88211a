/*
 * Reorders each ARGB pixel into four bytes in R, G, B, A order.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;

public class ArgbToRgba32Converter extends AbstractIntToBytesConverter
{
    public ArgbToRgba32Converter(RawDataCallback target)
    {
        super(target);
    }


    @Override
    protected byte[] convertToBytes(int[] pixels)
    {
        byte[] result = new byte[pixels.length * 4];

        int i = 0;
        for (int argb : pixels)
        {
            // Alpha is written first in code but lands last in the group; for example, 0x80112233
            // becomes 0x11, 0x22, 0x33, 0x80.
            result[i + 3] = (byte) ((argb >> 24) & 0xff); //A
            result[i] = (byte) ((argb >> 16) & 0xff); //R
            result[i + 1] = (byte) ((argb >> 8) & 0xff); //G
            result[i + 2] = (byte) (argb & 0xff); //B
            i += 4;
        }

        return result;
    }
}
