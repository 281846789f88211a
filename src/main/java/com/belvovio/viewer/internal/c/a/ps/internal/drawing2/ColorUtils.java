/*
 * Packs four 8-bit channels into one ARGB int and converts between int arrays and ArgbColor
 * arrays. fromArgb checks alpha, red, green and blue in that order, then pack shifts each into its
 * byte; fromRgb routes through it with alpha fixed at 255. Both array conversions return null for
 * null input.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing2;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;

/**
 * Auxiliary class for color to int values conversions.
 */
public class ColorUtils
{
    public static final int TRANSPARENT = 0;

    private static final int ALPHA_SHIFT = 24;

    private static final int RED_SHIFT = 16;

    private static final int GREEN_SHIFT = 8;

    private static final int BLUE_SHIFT = 0;

    private static final int WHITE = 0xFFFFFFFF;

    private static final int BLACK = 0xFF000000;

    public static int white()
    {
        return WHITE;
    }

    public static int black()
    {
        return BLACK;
    }

    public static ArgbColor[] toColorArray(int[] data)
    {
        if (data == null)
            return null;
        ArgbColor[] colors = new ArgbColor[data.length];
        for (int i = 0; i < colors.length; i++)
            colors[i] = ArgbColor.fromArgb(data[i]);

        return colors;
    }

    public static int[] toArgbArray(ArgbColor[] data)
    {
        if (data == null)
            return null;
        int[] values = new int[data.length];
        for (int i = 0; i < values.length; i++)
            values[i] = data[i].toArgb();

        return values;
    }

    public static int fromRgb(int red, int green, int blue)
    {
        // For example, fromRgb(255, 0, 0) packs to 0xFFFF0000, fully opaque red.
        return fromArgb(255, red, green, blue);
    }

    public static int fromArgb(int alpha, int red, int green, int blue)
    {
        // The first out-of-range component throws, named by its parameter, so a bad alpha is
        // reported before a bad red.
        checkComponent(alpha, "alpha");
        checkComponent(red, "red");
        checkComponent(green, "green");
        checkComponent(blue, "blue");
        return pack(alpha, red, green, blue);
    }

    /**
     * Nothing is masked, so each component must already be in 0..255; an alpha of 255 yields a
     * negative int.
     */
    private static int pack(int alpha, int red, int green, int blue)
    {
        return alpha << ALPHA_SHIFT | red << RED_SHIFT | green << GREEN_SHIFT
                | blue << BLUE_SHIFT;
    }

    private static void checkComponent(int value, String name)
    {
        if (value < 0 || value > 255)
            throw new ArgumentOutOfRangeException(name);
    }
}
