/*
 * Applies a 3x3 matrix in place to a three-channel value, clamping inputs and outputs to 0..1. A
 * 9-element matrix has no offset; with 12 elements, elements 9 to 11 are added after the multiply.
 */
package com.belvovio.viewer.internal.c.a.a.c.icc3;

import com.belvovio.viewer.internal.exceptions.ArgumentException2;

class ColorMatrix2 {
    private float[] matrix;

    public ColorMatrix2(float[] matrix) {
        if (matrix.length != 12 && matrix.length != 9)
            throw new ArgumentException2("Matrix can have 12 or 9 elements only");

        this.matrix = matrix;
    }

    public void transform(float[] values) {
        float l = IccUtils.clamp01(values[0]);
        float a = IccUtils.clamp01(values[1]);
        float b = IccUtils.clamp01(values[2]);

        // Row-major: elements 0 to 2 produce the first output, 3 to 5 the second and 6 to 8 the
        // third.
        float r0 = matrix[0] * l + matrix[1] * a + matrix[2] * b;
        float r1 = matrix[3] * l + matrix[4] * a + matrix[5] * b;
        float r2 = matrix[6] * l + matrix[7] * a + matrix[8] * b;

        if (matrix.length == 12) {
            r0 += matrix[9];
            r1 += matrix[10];
            r2 += matrix[11];
        }

        values[0] = IccUtils.clamp01(r0);
        values[1] = IccUtils.clamp01(r1);
        values[2] = IccUtils.clamp01(r2);
    }
}
