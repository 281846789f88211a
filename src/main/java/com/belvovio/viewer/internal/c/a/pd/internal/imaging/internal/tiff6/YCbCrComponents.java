package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;

/**
 * This class contains utility methods to instantiate
 * the YCbCr {@link ComponentInfo} array.
 */
public final class YCbCrComponents {

    private YCbCrComponents(){
    }

    /**
     * YCbCr components enabling by YCbCrSubsampling tiff entry.
     * @param yCbCrSubsampling YCbCrSubsampling tiff entry
     */
    public static ComponentInfo[] createComponents(int[] yCbCrSubsampling)
    {
        // The entry must hold exactly two values, horizontal factor first, then vertical; a null
        // array throws before this message.
        if (yCbCrSubsampling.length != 2)
        {
            throw new NotInitializedException("Invalid value of TIFF Tag YCbCrSubsampling.");
        }

        // The casts keep only the low 8 bits of each value.
        byte horizontalFactor = (byte)yCbCrSubsampling[0];
        byte verticalFactor = (byte)yCbCrSubsampling[1];

        ComponentInfo[] info = new ComponentInfo[3]; // YCbCr only
        // luminance doesn't subsample and can be set to 0:0
        info[0] = new ComponentInfo((byte)1, horizontalFactor, verticalFactor, (byte)0, (byte)0, (byte)0);
        // Only Y takes the factors from the tag; Cb and Cr stay at 1x1.
        info[1] = new ComponentInfo((byte)2, (byte)1, (byte)1, (byte)0, (byte)1, (byte)0);
        info[2] = new ComponentInfo((byte)3, (byte)1, (byte)1, (byte)0, (byte)2, (byte)0);
        return info;
    }
}
