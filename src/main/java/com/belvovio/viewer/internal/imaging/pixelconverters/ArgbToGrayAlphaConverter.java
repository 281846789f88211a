/*
 * Converts each ARGB int into two bytes: a weighted gray value followed by the original alpha
 * byte.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class ArgbToGrayAlphaConverter extends AbstractIntToBytesConverter
{
    public ArgbToGrayAlphaConverter(RawDataCallback target)
    {
        super(target);
    }

    @Override
    protected byte[] convertToBytes(int[] pixels)
    {
        int lenght = pixels.length;
        // Two output bytes per pixel, so 3 pixels produce 6 bytes.
        byte[] result = new byte[lenght << 1];
        int i = 0;
        for (int x = 0; x < lenght; x++)
        {
            int argb = pixels[x];
            int a = (argb >> 24) & 0xff;
            // Weights 0.21, 0.71 and 0.07 apply to R, G and B, and alpha does not enter the gray
            // value; for example, pure red 0xFFFF0000 gives 0.21 * 255 = 53.55 before
            // TypeHelper.toByte.
            result[i] = TypeHelper.toByte(0.21 * ((argb >> 16) & 0xff) +//R
                    0.71 * ((argb >> 8) & 0xff) +//G
                    0.07 * (argb & 0xff));//B
            result[i + 1] = (byte) a;
            i += 2;
        }
        return result;
    }
}
