/*
 * Builds packed 32-bit ARGB colour ints from separate channels, checking each channel against
 * 0..255, and converts whole arrays between packed ints and Color2 objects.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.drawing6.Color2;

public class ArgbColor {
    public static final int MIN_CHANNEL = 0;

    private static final int ALPHA_SHIFT = 24;
    private static final int RED_SHIFT = 16;
    private static final int GREEN_SHIFT = 8;
    private static final int BLUE_SHIFT = 0;
    private static final int WHITE_ARGB = 0xFFFFFFFF;
    private static final int BLACK_ARGB = 0xFF000000;

    /**
     * Fully opaque white: all four channels are 255.
     */
    public static int getWhite() {
        return WHITE_ARGB;
    }

    /**
     * Fully opaque black: alpha 255 and the colour channels 0.
     */
    public static int getBlack() {
        return BLACK_ARGB;
    }

    /**
     * A null array gives null. Otherwise each packed int becomes a Color2, and order and length
     * are kept.
     */
    public static Color2[] toColors(int[] argbArray) {
        if (argbArray == null) return null;

        Color2[] result = new Color2[argbArray.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = Color2.fromArgb(argbArray[i]);
        }
        return result;
    }

    public static int[] toArgbArray(Color2[] argbArray) {
        if (argbArray == null) return null;

        int[] result = new int[argbArray.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = argbArray[i].toArgb();
        }

        return result;
    }

    /**
     * Alpha is fixed at 255, so the colour is opaque.
     */
    public static int fromRgb(int r, int g, int b) {
        return fromArgb(255, r, g, b);
    }

    /**
     * Every channel is checked before packing. For example, (255, 16, 32, 64) packs to 0xFF102040,
     * which is negative as a Java int because alpha fills the top byte.
     */
    public static int fromArgb(int a, int r, int g, int b) {
        checkChannel(a, "alpha");
        checkChannel(r, "red");
        checkChannel(g, "green");
        checkChannel(b, "blue");

        return packArgb(a, r, g, b);
    }

    private static int packArgb(int a, int r, int g, int b) {
        return a << ALPHA_SHIFT | r << RED_SHIFT | g << GREEN_SHIFT | b << BLUE_SHIFT;
    }

    /**
     * Throws ArgumentOutOfRangeException with the channel's name for any value below 0 or above
     * 255.
     */
    private static void checkChannel(int value, String name) {
        if (value < 0 || value > 255) {
            throw new ArgumentOutOfRangeException(name);
        }
    }
}
