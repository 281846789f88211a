/*
 * Packs and validates 32-bit ARGB colour values, with alpha in the top byte and blue in the
 * bottom, and converts whole arrays between these ints and Color2 objects. fromRgb and fromArgb
 * check every component before combine shifts each one into place.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;

public class ArgbColors {
    public static final int transparent = 0x00000000;

    private static final int alphaShift = 24;
    private static final int redShift = 16;
    private static final int greenShift = 8;
    private static final int blueShift = 0;

    private static final int white = 0xffffffff;
    private static final int black = 0xff000000;

    public static int getWhite() {
        return white;
    }

    public static int getBlack() {
        return black;
    }

    /**
     * Returns null for null input; otherwise builds one Color2 per int, keeping the array order.
     */
    public static Color2[] toColors(int[] argbColors) {
        if (argbColors == null) {
            return null;
        }

        Color2[] colors = new Color2[argbColors.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = Color2.fromArgb(argbColors[i]);
        }

        return colors;
    }

    /**
     * Works the same way as toColors in the other direction; a null element in the array fails
     * with a NullPointerException.
     */
    public static int[] toArgbs(Color2[] colors) {
        if (colors == null) {
            return null;
        }

        int[] argbColors = new int[colors.length];
        for (int i = 0; i < argbColors.length; i++) {
            argbColors[i] = colors[i].toArgb();
        }

        return argbColors;
    }

    public static int fromRgb(int red, int green, int blue) {
        return fromArgb(255, red, green, blue);
    }

    /**
     * Example: fromArgb(255, 16, 32, 64) gives 0xff102040, which is negative as a Java int because
     * the alpha byte sets the sign bit.
     */
    public static int fromArgb(int alpha, int red, int green, int blue) {
        checkComponent(alpha, "alpha");
        checkComponent(red, "red");
        checkComponent(green, "green");
        checkComponent(blue, "blue");

        return combine(alpha, red, green, blue);
    }

    private static int combine(int alpha, int red, int green, int blue) {
        return (alpha << alphaShift) | (red << redShift) | (green << greenShift) | (blue << blueShift);
    }

    /**
     * Accepts 0 to 255 inclusive; the exception carries only the component name, not the rejected
     * value.
     */
    private static void checkComponent(int value, String componentName) {
        if ((value < 0) || (value > 255)) {
            throw new ArgumentOutOfRangeException(componentName);
        }
    }
}
