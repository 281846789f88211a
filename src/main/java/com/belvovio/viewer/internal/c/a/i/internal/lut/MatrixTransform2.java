/*
 * Applies a 3x3 colour matrix, with an optional added offset, to the first three entries of an
 * array in place, clamping both the inputs and the results to [0,1]. isDiagonal tells callers when
 * the transform leaves every value unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.lut;

import com.belvovio.viewer.internal.common.imaging.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.IccMath;

public class MatrixTransform2 {
    
    // 3x3 matrix, optionally followed by a 3-element offset
    private final float[] matrix;
    
    public MatrixTransform2(float[] matrix) {
        if (matrix.length != 12 && matrix.length != 9) {
            throw new ArgumentException("Matrix can have 12 or 9 elements only");
        }

        // Keeps the caller's array itself, so later changes to that array change this transform.
        this.matrix = matrix;
    }

    // true when the transform is the identity
    public boolean isDiagonal() {
        // Any nonzero off-diagonal or offset term returns false at once. -0.0 counts as zero
        // because its absolute value is not above 0.
        if (Math.abs(matrix[1]) > 0 ||
            Math.abs(matrix[2]) > 0 ||
            Math.abs(matrix[3]) > 0 ||
            Math.abs(matrix[5]) > 0 ||
            Math.abs(matrix[6]) > 0 ||
            Math.abs(matrix[7]) > 0 ||
            (matrix.length == 12 && (Math.abs(matrix[9]) > 0 ||
            Math.abs(matrix[10]) > 0 ||
            Math.abs(matrix[11]) > 0))) {
            return false;
        }
        return IccMath.isOne(matrix[0])
            && IccMath.isOne(matrix[4])
            && IccMath.isOne(matrix[8]);
    }

    public void transform(float[] x) {
        float x0 = IccMath.clamp01(x[0]);
        float x1 = IccMath.clamp01(x[1]);
        float x2 = IccMath.clamp01(x[2]);

        // Row-major order: row r uses matrix[3r] through matrix[3r+2].
        float y0 = matrix[0] * x0 + matrix[1] * x1 + matrix[2] * x2;
        float y1 = matrix[3] * x0 + matrix[4] * x1 + matrix[5] * x2;
        float y2 = matrix[6] * x0 + matrix[7] * x1 + matrix[8] * x2;

        if (matrix.length == 12) {
            // With an identity matrix and an offset of 0.1, an input of 0.95 gives 1.05, which the
            // clamp below turns into 1.
            y0 += matrix[9];
            y1 += matrix[10];
            y2 += matrix[11];
        }

        x[0] = IccMath.clamp01(y0);
        x[1] = IccMath.clamp01(y1);
        x[2] = IccMath.clamp01(y2);
    }
}
