package com.belvovio.viewer.internal.c.a.cd.g.values2;

// Converts between inches and pixels at 96 pixels per inch.
final class UnitConverter {
    /**
     * For example, 2 inches gives 192 pixels and 48 pixels gives 0.5 inches.
     */
    public static float inchesToPixels(float inches) {
        return 96.0F * inches;
    }

    public static float pixelsToInches(float pixels) {
        return pixels / 96.0F;
    }
}
