/*
 * Holds a mode plus brightness and contrast values clamped to the range 0 to 1. It reports whether
 * they equal the neutral setting the no-argument constructor produces: mode 0 with both values
 * near 0.5.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

public class ColorAdjust {
    private final float brightness;
    private final float contrast;
    private final int mode;

    public ColorAdjust() {
        this(0, 0.5f, 0.5f);
    }

    public ColorAdjust(int type, float brightness, float contrast) {
        float f;
        this.mode = type;
        // Clamps the value, so 1.7 becomes 1.0 and -0.2 becomes 0.0. NaN fails both comparisons
        // and is kept, and isDefault then returns false.
        if (brightness > 1.0f) {
            f = 1.0f;
        } else {
            f = brightness < 0.0f ? 0.0f : brightness;
        }
        this.brightness = f;
        this.contrast = contrast > 1.0f ? 1.0f : contrast < 0.0f ? 0.0f : contrast;
    }

    public int getMode() {
        return this.mode;
    }

    public float getBrightness() {
        return this.brightness;
    }

    public float getContrast() {
        return this.contrast;
    }

    public boolean isDefault() {
        return isModeNone(getMode()) && isNearHalfValue(getBrightness()) && isNearHalf(getContrast());
    }

    public static boolean isModeNone(int mode) {
        return mode == 0;
    }

    public static boolean isNearHalf(float value) {
        return value > 0.49f && value < 0.51f;
    }

    public static boolean isNearHalfValue(float value) {
        return value > 0.49f && value < 0.51f;
    }
}
