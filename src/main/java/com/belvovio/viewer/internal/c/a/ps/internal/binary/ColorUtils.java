/*
 * Packs, unpacks and converts 32-bit ARGB colour integers, with alpha in bits 24-31 and red, green
 * and blue below it at the shift constants. The public builders check that each channel is in
 * 0..255 before packing, while the getters unpack without any checks. The conversions to and from
 * Color2 arrays return null for null input and keep the element order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentOutOfRangeException;

/**
 * Color helper methods.
 */
public final class ColorUtils
{
    public static final int TRANSPARENT = 0;

    public static final int ALPHA_SHIFT = 24;
    public static final int RED_SHIFT = 16;
    public static final int GREEN_SHIFT = 8;
    public static final int BLUE_SHIFT = 0;

    /**
     * WHITE packs to 0xFFFFFFFF and BLACK to 0xFF000000; both are negative ints because an alpha
     * of 0xFF sets the sign bit.
     */
    public static final int WHITE = 0xFF << ALPHA_SHIFT | 0xFF << RED_SHIFT | 0xFF << GREEN_SHIFT | 0xFF << BLUE_SHIFT;
    public static final int BLACK = 0xFF << ALPHA_SHIFT | 0x00 << RED_SHIFT | 0x00 << GREEN_SHIFT | 0x00 << BLUE_SHIFT;

    private ColorUtils()
    {
    }

    public static int getWhite()
    {
        return WHITE;
    }

    public static int getBlack()
    {
        return BLACK;
    }

    public static Color2[] toColorArray(int[] colors)
    {
        if (colors == null)
            return null;

        Color2[] results = new Color2[colors.length];

        for (int i = 0; i < results.length; i++)
            results[i] = Color2.fromArgb(colors[i]);

        return results;
    }

    public static int[] toArgbArray(Color2[] Colors)
    {
        if (Colors == null)
            return null;

        int[] colors = new int[Colors.length];

        for (int i = 0; i < colors.length; i++)
            colors[i] = Colors[i].toArgb();

        return colors;
    }

    /**
     * Widens each 8-bit channel to 16 bits by repeating the byte, so 0xAB becomes 0xABAB and 0xFF
     * becomes 0xFFFF, then stacks alpha, red, green and blue from the top. Each value is cast to
     * long before its shift so the high bits survive: 0x80FF0000 becomes 0x8080FFFF00000000.
     */
    public static long toRgba64(int c)
    {
        int a = (c >> ALPHA_SHIFT) & 0xFF;

        int r = (c >> RED_SHIFT) & 0xFF;
        int g = (c >> GREEN_SHIFT) & 0xFF;
        int b = (c >> BLUE_SHIFT) & 0xFF;

        return (long)((a << 8) | a) << 48 |
                (long)((r << 8) | r) << 32 |
                (long)((g << 8) | g) << 16 |
                (((b << 8) | b));
    }

    /**
     * Applies the same conversion as toRgba64 to each element, OR-ing the widened channels into
     * the result one at a time.
     */
    public static long[] toRgba64Array(int[] colors)
    {
        long[] res = new long[colors.length];
        for (int i = 0; i < colors.length; i++)
        {
            int a = (colors[i] >> ALPHA_SHIFT) & 0xFF;
            res[i] = (long)((a << 8) | a) << 48;
            int r = (colors[i] >> RED_SHIFT) & 0xFF;
            res[i] |= (long)((r << 8) | r) << 32;
            int g = (colors[i] >> GREEN_SHIFT) & 0xFF;
            res[i] |= (long)((g << 8) | g) << 16;
            int b = (colors[i] >> BLUE_SHIFT) & 0xFF;
            res[i] |= ((b << 8) | b);
        }
        return res;
    }

    public static int fromRgb(int r, int g, int b)
    {
        return fromArgb(0xFF, r, g, b);
    }

    public static int fromArgb(int a, int r, int g, int b)
    {
        checkChannel(a, "alpha");
        checkChannel(r, "red");
        checkChannel(g, "green");
        checkChannel(b, "blue");
        return packArgb(a, r, g, b);
    }

    /**
     * Replaces only the alpha byte: withAlpha(0x80, 0xFF112233) gives 0x80112233.
     */
    public static int withAlpha(int alpha, int color)
    {
        checkChannel(alpha, "alpha");
        return (alpha << ALPHA_SHIFT) | (color & 0x00FFFFFF);
    }

    private static int packArgb(int a, int r, int g, int b)
    {
        return (a << 24) | (r << RED_SHIFT) | (g << GREEN_SHIFT) | (b << BLUE_SHIFT);
    }

    private static void checkChannel(int value, final String name)
    {
        if (value < 0 || value > 255)
            throw new ArgumentOutOfRangeException(name);
    }

    /**
     * Uses an unsigned shift plus a mask; the other getters rely on the mask alone to drop
     * sign-extended bits.
     */
    public static int getAlpha(int argb)
    {
        return (argb >>> ALPHA_SHIFT) & 0xFF;
    }

    public static int getRed(int argb)
    {
        return (argb >> RED_SHIFT) & 0xFF;
    }

    public static int getGreen(int argb)
    {
        return (argb >> GREEN_SHIFT) & 0xFF;
    }

    public static int getBlue(int argb)
    {
        return (argb >> BLUE_SHIFT) & 0xFF;
    }
}
