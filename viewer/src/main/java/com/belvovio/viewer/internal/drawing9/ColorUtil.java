/*
 * Static helpers that turn RGB components into an opaque java.awt.Color and a Color into its
 * packed ARGB int.
 */
package com.belvovio.viewer.internal.drawing9;

import java.awt.Color;

public class ColorUtil {
    private static int current = 0;

    public static int getCurrent() {
        return current;
    }

    public static java.awt.Color fromRgb(int r, int g, int b) {
        return new Color(r,g,b, 255);
    }

    public static int toArgb(Color color) {
        return color.getRGB();
    }
}
