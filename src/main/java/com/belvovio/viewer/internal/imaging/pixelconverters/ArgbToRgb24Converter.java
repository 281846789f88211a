/*
 * Drops alpha and writes each ARGB pixel as three bytes in R, G, B order.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;

public class ArgbToRgb24Converter extends AbstractIntToBytesConverter
{
    public ArgbToRgb24Converter(RawDataCallback target)
    {
        super(target);
    }

    @Override
    protected byte[] convertToBytes(int[] pixels)
    {
        // Three bytes per pixel; for example, 0x80112233 becomes 0x11, 0x22, 0x33, and the 0x80
        // alpha is discarded.
        final byte[] result = new byte[pixels.length * 3];

        int i = 0;
        for (int j = 0; j < pixels.length; j++)
        {
            int argb = pixels[j];
            result[i] = (byte) ((argb >> 16) & 0xff); //R
            result[i + 1] = (byte) ((argb >> 8) & 0xff); //G
            result[i + 2] = (byte) (argb & 0xff); //B
            i += 3;
        }

        return result;
    }
}
