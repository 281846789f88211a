/*
 * Applies a 3 by 3 colour matrix, optionally followed by an offset, to an RGB triple in place,
 * clamping the inputs and the results to [0, 1].
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

class ColorMatrix2 {
    private float[] coefficients;

    /**
     * Keeps the caller's array itself, not a copy; 9 values are the row-major matrix, and 12 add
     * per-channel offsets in entries 9 to 11.
     */
    public ColorMatrix2(float[] coefficients) {
        if (coefficients.length != 12 && coefficients.length != 9)
            throw new ArgumentException2("Matrix can have 12 or 9 elements only");

        this.coefficients = coefficients;
    }

    public void apply(float[] rgb) {
        final float r = ColorUtils.clamp01(rgb[0]);
        final float g = ColorUtils.clamp01(rgb[1]);
        final float b = ColorUtils.clamp01(rgb[2]);

        float r1 = coefficients[0] * r + coefficients[1] * g + coefficients[2] * b;
        float g1 = coefficients[3] * r + coefficients[4] * g + coefficients[5] * b;
        float b1 = coefficients[6] * r + coefficients[7] * g + coefficients[8] * b;
        if (coefficients.length == 12) {
            r1 += coefficients[9];
            g1 += coefficients[10];
            b1 += coefficients[11];
        }

        rgb[0] = ColorUtils.clamp01(r1);
        rgb[1] = ColorUtils.clamp01(g1);
        rgb[2] = ColorUtils.clamp01(b1);
    }
}
