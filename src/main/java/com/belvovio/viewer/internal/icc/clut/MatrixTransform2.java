/*
 * Applies a row-major 3x3 matrix in place to the first three entries of a color array, adding a
 * three-value offset when twelve coefficients are given; both the inputs and the results are
 * clamped.
 */
package com.belvovio.viewer.internal.icc.clut;

import com.belvovio.viewer.internal.core.graphics.runtime.common.color.ColorHelper;
import com.belvovio.viewer.internal.core.graphics.runtime.exceptions.ArgumentException2;

public class MatrixTransform2 {
    private float[] coefficients;

    public MatrixTransform2(float[] coefficients) {
        // Nine values give the matrix alone; entries 9 to 11 of a twelve-value array are the
        // offset.
        if (coefficients.length != 12 && coefficients.length != 9)
            throw new ArgumentException2("Matrix can have 12 or 9 elements only");
        this.coefficients = coefficients;
    }

    public final void transform(float[] colors) {
        float color0 = ColorHelper.clamp(colors[0]);
        float color1 = ColorHelper.clamp(colors[1]);
        float color2 = ColorHelper.clamp(colors[2]);
        // Each output uses one row: coefficients 0-2 give output 0, 3-5 give output 1 and 6-8 give
        // output 2.
        float num0 = coefficients[0] * color0 + coefficients[1] * color1 + coefficients[2] * color2;
        float num1 = coefficients[3] * color0 + coefficients[4] * color1 + coefficients[5] * color2;
        float num2 = coefficients[6] * color0 + coefficients[7] * color1 + coefficients[8] * color2;

        if (coefficients.length == 12) {
            num0 += coefficients[9];
            num1 += coefficients[10];
            num2 += coefficients[11];
        }

        colors[0] = ColorHelper.clamp(num0);
        colors[1] = ColorHelper.clamp(num1);
        colors[2] = ColorHelper.clamp(num2);
    }
}
