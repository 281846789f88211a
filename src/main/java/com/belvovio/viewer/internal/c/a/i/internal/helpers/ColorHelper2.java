/*
 * Converts between the two Color2 types and packed ARGB ints, and packs or unpacks ARGB channels,
 * checking the 0 to 255 range when packing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.helpers;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.constants.ColorConstants;

public final class ColorHelper2 {
    /**
     * Checks run in order known, named, empty, then raw ARGB, so a color keeps its known or named
     * identity when it has one and only otherwise becomes a plain ARGB value.
     */
    public static com.belvovio.viewer.internal.c.a.i.internal.drawing6.Color2 fromDrawingColor(Color2 color) {
        if (color.isKnownColor()) return com.belvovio.viewer.internal.c.a.i.internal.drawing6.Color2.fromKnownColor(color.toKnownColor());
        if (color.isNamedColor()) return com.belvovio.viewer.internal.c.a.i.internal.drawing6.Color2.fromName(color.getName());
        if (color.isEmpty()) return com.belvovio.viewer.internal.c.a.i.internal.drawing6.Color2.EMPTY;
        return com.belvovio.viewer.internal.c.a.i.internal.drawing6.Color2.fromArgb(color.toArgb());
    }

    public static int[] toArgbArray(Color2[] colors) {
        // A null array maps to the shared EMPTY_ARGB constant rather than a new array.
        if (colors == null) return ColorConstants.EMPTY_ARGB;
        final int[] result = new int[colors.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = colors[i].toArgb();
        }
        return result;
    }

    public static int argb(int alpha, int red, int green, int blue) {
        checkRange(alpha, "alpha");
        checkRange(red, "red");
        checkRange(green, "green");
        checkRange(blue, "blue");
        // Example: argb(255, 16, 32, 64) gives 0xFF102040.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    public static void splitArgb(int argb, int[] channels) {
        // channels needs at least four slots and receives alpha, red, green and blue in that
        // order, each masked to 0 to 255.
        channels[0] = (argb >>> 24) & 0xff;
        channels[1] = (argb >> 16) & 0xff;
        channels[2] = (argb >> 8) & 0xff;
        channels[3] = argb & 0xff;
    }

    private static void checkRange(int value, String name) {
        if (value < 0 || value > 255) {
            throw new ArgumentOutOfRangeException("name: " + name + ", value: " + value);
        }
    }

    private ColorHelper2() {
    }
}
