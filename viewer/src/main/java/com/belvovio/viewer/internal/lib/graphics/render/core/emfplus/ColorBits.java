package com.belvovio.viewer.internal.lib.graphics.render.core.emfplus;

/**
 * Deserializes color according to the given format data union definition.
 */
public class ColorBits {
    private static final int SET_RGB_MASK = 0x00010000;
    private static final int GREEN_BYTE_MASK = 0x0000FF00;

    /**
     * Example: 0x00123456 masks to 0x3400, and shifting right by 8 gives 0x34.
     */
    public static int getGreen(int color) {
        return (color & GREEN_BYTE_MASK) >> 8;
    }

    public static boolean hasExtendedBit(int color) {
        return (color & SET_RGB_MASK) > 0;
    }
}
