/*
 * Applies a 3×3 matrix, stored row by row, plus an optional offset to the first three channels of
 * a pixel in place, clamping both the inputs and the results.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;

class ColorMatrix2
{
    public ColorMatrix2(float[] matrix)
    {
        if (matrix.length != 12
                && matrix.length != 9)
            throw new ArgumentException("Matrix can have 12 or 9 elements only");

        this.matrix = matrix;
    }

    /**
     * Row-major 3×3 coefficients, followed by three offsets when the array has 12 entries; the
     * constructor accepts only lengths 9 and 12.
     */
    private float[] matrix;

    public void apply(float[] values)
    {
        float x = IccUtils.clamp(values[0]);
        float y = IccUtils.clamp(values[1]);
        float z = IccUtils.clamp(values[2]);

        float x1, y1, z1;
        // Example: an identity matrix with offsets (0.1, 0, 0) turns (0.5, 0.2, 0.3) into (0.6,
        // 0.2, 0.3) before the final clamp.
        x1 =  (matrix[0] * (x))  + (matrix[1] * (y))  + (matrix[2] * (z));
        y1 =  (matrix[3] * (x))  + (matrix[4] * (y))  + (matrix[5] * (z));
        z1 =  (matrix[6] * (x))  + (matrix[7] * (y))  + (matrix[8] * (z));

        // a 12-element matrix carries an offset in its last three elements
        if (matrix.length == 12)
        {
            x1 += matrix[9];
            y1 += matrix[10];
            z1 += matrix[11];
        }

        values[0] = IccUtils.clamp(x1);
        values[1] = IccUtils.clamp(y1);
        values[2] = IccUtils.clamp(z1);
    }
}
