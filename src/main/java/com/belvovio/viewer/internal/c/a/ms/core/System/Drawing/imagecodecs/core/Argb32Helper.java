/*
 * Converts between packed 32-bit ARGB ints and Color objects, and builds packed values from
 * separate channels. fromArgb checks that each channel lies in 0..255 before packing. The white
 * and black values are read from Color once, when the class loads.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core;

import com.belvovio.viewer.internal.shaded.netport.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.netport.ms.System.Drawing.Color;
import com.belvovio.viewer.internal.shaded.netport.ms.lang.Operators;

public class Argb32Helper {
    /**
     * Packed value with every channel zero.
     */
    public static final int Empty = 0;

    private static final int ARGBAlphaShift = 24;
    private static final int ARGBRedShift = 16;
    private static final int ARGBGreenShift = 8;
    private static final int ARGBBlueShift = 0;

    private static final int whiteArgb32 = Color.getWhite().toArgb();

    private static final int blackArgb32 = Color.getBlack().toArgb();

    public static int getWhiteArgb() {
        return whiteArgb32;
    }

    public static int getBlackArgb() {
        return blackArgb32;
    }

    /**
     * Maps each packed int to a Color. A null array gives null rather than an empty array.
     */
    public static Color[] convert(int[] c) {
        if (c == null)
            return null;
        Color[] result = new Color[c.length];
        for (int i = 0; i < result.length; i++)
            result[i] = Color.fromArgb(c[i]);

        return result;
    }


    public static int[] convert(Color[] c) {
        if (c == null)
            return null;
        int[] result = new int[c.length];
        for (int i = 0; i < result.length; i++)
            result[i] = c[i].toArgb();

        return result;
    }


    /**
     * Opaque shorthand, with alpha fixed at 255.
     */
    public static int fromArgb(int red, int green, int blue) {
        return fromArgb(255, red, green, blue);
    }

    public static int fromArgb(int alpha, int red, int green, int blue) {
        isByteValid(alpha, "alpha");
        isByteValid(red, "red");
        isByteValid(green, "green");
        isByteValid(blue, "blue");

        return makeArgb(Operators.castToInt32(Operators.castToByte(alpha, 9), 6),
                Operators.castToInt32(Operators.castToByte(red, 9), 6),
                Operators.castToInt32(Operators.castToByte(green, 9), 6),
                Operators.castToInt32(Operators.castToByte(blue, 9), 6));
    }


    /**
     * Shifts each channel into its own byte of the int. For example, makeArgb(255, 1, 2, 3) gives
     * 0xFF010203, which is negative as a Java int because alpha fills the sign bit.
     */
    private static int makeArgb(int alpha, int red, int green, int blue) {
        return (alpha << ARGBAlphaShift) | (red << ARGBRedShift) | (green << ARGBGreenShift) | (blue << ARGBBlueShift);
    }

    /**
     * Throws with the given parameter name for any value outside 0..255, such as 256 or -1.
     */
    private static void isByteValid(int v, String argumentName) {
        if ((v < 0) || (v > 255))
            throw new ArgumentOutOfRangeException(argumentName);
    }
}
