package com.belvovio.viewer.internal.buffers;

import java.awt.Color;

/**
 * Color helper class.
 */
public class ColorHelper2 {
    private static int defaultValue = 0;

    /**
     * Gets default color value.
     */
    public static int getDefaultValue() {
        return defaultValue;
    }

    /**
     * Creates an opaque Color from RGB component values.
     *
     * @param red   Red component.
     * @param green Green component.
     * @param blue  Blue component.
     * @return Color object.
     */
    public static Color fromRgb(int red, int green, int blue) {
        // Each component must be in 0..255, or java.awt.Color throws IllegalArgumentException.
        return new Color(red, green, blue, 0xFF);
    }

    /**
     * Converts color to its packed value.
     *
     * @param color Specified color.
     * @return Color value represented as ((Alpha << 24) | 0xRRGGBB).
     */
    public static int toRgb(Color color) {
        // Opaque colors come out negative as an int, e.g. opaque red is 0xFFFF0000.
        return color.getRGB();
    }
}
