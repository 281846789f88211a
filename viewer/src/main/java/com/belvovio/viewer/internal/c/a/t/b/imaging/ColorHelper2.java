/*
 * Small wrappers over java.awt.Color: createColor builds a fully opaque color from 0 to 255
 * channels, and toArgb returns its packed ARGB int.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import java.awt.Color;

public class ColorHelper2 {
    private static int defaultValue;
    
    public static int getDefault() {
        return defaultValue;
    }
    
    public static Color createColor(final int red, final int green, final int blue) {
        return new Color(red, green, blue, 255);
    }
    
    public static int toArgb(final Color color) {
        return color.getRGB();
    }
}
