package com.belvovio.viewer.internal.c.a.e.a.imaging;

import java.awt.Color;

/**
 * The color utils class.
 */
public class ColorUtils {
    /**
     * The default alpha.
     */
    private static int defaultAlpha;

    /**
     * Gets the default alpha.
     */
    public static int getDefaultAlpha() {
        return defaultAlpha;
    }

    /**
     * Converts color from RGB value to a color with alpha equals 0xff.
     *
     * @param red   The red.
     * @param green The green.
     * @param blue  The blue.
     * @return Resulting color value.
     */
    public static Color fromRgb(int red, int green, int blue) {
        // Alpha is always 255, regardless of input.
        return new Color(red, green, blue, 255);
    }

    public static int toArgb(Color color) {
        // This returns the packed 0xAARRGGBB value. Example: fromRgb(17, 17, 17) gives 0xFF111111.
        return color.getRGB();
    }

    /**
     * Packs all channels into a single ARGB value.
     * Urpacking is equal to unpcak(argb >> 24)
     * and unpack(argb >> 16)
     * and so forth.
     *
     * @param alpha The alpha.
     * @param red   The red.
     * @param green The green.
     * @param blue  The blue.
     * @return The color ARGB value (0xAARRGGBB).
     */
    public static int packArgb(int alpha, int red, int green, int blue) {
        // Each channel is masked to 8 bits, so out-of-range values wrap: 256 packs as 0. Example:
        // packArgb(255, 1, 2, 3) is 0xFF010203.
        return (((alpha) & 0xff) << 24) | (((red) & 0xff) << 16) | (((green) & 0xff) << 8) | (((blue) & 0xff) << 0);
    }

    /**
     * Packs the rgb with alpha equals 0xff.
     *
     * @param red   The red.
     * @param green The green.
     * @param blue  The blue.
     */
    public static int packRgb(int red, int green, int blue) {
        return packArgb(255, red, green, blue);
    }
}
