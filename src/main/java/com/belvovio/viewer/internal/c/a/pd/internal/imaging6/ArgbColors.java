/*
 * Builds and converts packed 32-bit ARGB integers. fromArgb and fromRgb range-check each channel
 * and shift it into its own byte, with alpha highest and blue lowest. The array helpers map
 * element by element between such ints and Color2 values. The default and empty colors are read
 * from Color2 once, when the class loads, and are then returned as plain ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;

public class ArgbColors {
    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;
    public static final int NONE = 0;
    private static final int DEFAULT_COLOR_VALUE = Color2.getDefault().toArgb();
    private static final int EMPTY_VALUE = Color2.getEmpty().toArgb();

    public static int getDefaultColor()
    {
        return DEFAULT_COLOR_VALUE;
    }

    public static int getEmptyColor() {
        return EMPTY_VALUE;
    }

    public static Color2[] fromArgbArray(int[] values)
    {
        // A null array maps to null rather than to an empty array; toArgbArray behaves the same
        // way.
        if (values == null)
        {
            return null;
        }
        Color2[] colors = new Color2[values.length];
        for (int i = 0; i < colors.length; i++)
        {
            colors[i] = Color2.fromArgb(values[i]);
        }
        return colors;
    }

    public static int[] toArgbArray(Color2[] colors)
    {
        if (colors == null)
        {
            return null;
        }
        int[] values = new int[colors.length];
        for (int i = 0; i < values.length; i++)
        {
            // Each element is dereferenced, so a null entry inside the array throws
            // NullPointerException.
            values[i] = colors[i].toArgb();
        }
        return values;
    }

    public static int fromRgb(int red, int green, int blue)
    {
        // Alpha is fixed at 255, which means fully opaque.
        return fromArgb(255, red, green, blue);
    }

    public static int fromArgb(int alpha, int red, int green, int blue)
    {
        checkComponent(alpha, "alpha");
        checkComponent(red, "red");
        checkComponent(green, "green");
        checkComponent(blue, "blue");
        // 9 and 6 are the type codes of the intermediate byte and the resulting int
        return packArgb(TypeHelper.castToInt(TypeHelper.castToByte(alpha, 9), 6), TypeHelper.castToInt(TypeHelper.castToByte(red, 9), 6), 
                TypeHelper.castToInt(TypeHelper.castToByte(green, 9), 6), TypeHelper.castToInt(TypeHelper.castToByte(blue, 9), 6));
    }

    private static int packArgb(int alpha, int red, int green, int blue)
    {
        // Because each input is within 0..255, the shifted fields never overlap. For example,
        // packArgb(255, 255, 0, 0) gives 0xFFFF0000, which is negative as an int because alpha
        // fills the sign bit.
        return alpha << ALPHA_SHIFT | red << RED_SHIFT | green << GREEN_SHIFT | blue << BLUE_SHIFT;
    }

    private static void checkComponent(int value, String name)
    {
        // Accepts 0 through 255 inclusive; a value such as -1 or 256 throws, with the component
        // name as the argument.
        if (value < 0 || value > 255)
        {
            throw new ArgumentOutOfRangeException2(name);
        }
    }
}
