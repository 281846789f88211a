/*
 * Static helpers that build opaque java.awt.Color values and pack color channels into ARGB ints.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import java.awt.Color;

public class ColorHelper2 {
    private static int counter;

    public static int getCounter() {
        return counter;
    }

    public static Color opaqueColor(int r, int g, int b) {
        return new Color(r, g, b, 255);
    }

    public static int toArgb(Color color) {
        return color.getRGB();
    }

    public static int packArgb(int a, int r, int g, int b) {
        // Each channel is masked to 8 bits; packRgb(0x12, 0x34, 0x56) yields 0xFF123456, a
        // negative int.
        return ((a & 0xFF) << 24)
                | ((r & 0xFF) << 16)
                | ((g & 0xFF) << 8)
                | ((b & 0xFF) << 0);
    }

    public static int packRgb(int r, int g, int b) {
        return packArgb(255, r, g, b);
    }
}
