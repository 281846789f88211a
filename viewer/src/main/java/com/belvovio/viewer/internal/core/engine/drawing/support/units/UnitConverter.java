/*
 * Static float helpers: one divides by a base of 40, the other scales by dpi.
 */
package com.belvovio.viewer.internal.core.engine.drawing.support.units;

public final class UnitConverter {
    private static float base = 40f;

    public static float toScale(float value) {
        // For example, 80 gives 2.
        return value / base;
    }

    // 25.4 millimetres per inch
    public static float toDots(float scale, int dpi) {
        // For example, scale 25.4 at 96 dpi gives 96.
        return (float)(scale * dpi / 25.4);
    }
}
