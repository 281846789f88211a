/*
 * Small helpers that read scale from a Matrix2: mapping a length, testing for a zero scale, and
 * building a scale-only matrix.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvasutil;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public final class MatrixHelper {
    public static float transformLength(Matrix2 matrix, float length) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // Only the x coordinate of the transformed point (length, length) is kept; the y result is
        // discarded.
        FloatPoint pt = matrix.transform(new FloatPoint(length, length));
        return pt.getX();
    }

    public static boolean hasNonZeroScale(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // Rounding to five places treats tiny scales as zero, e.g. 0.000004 counts as zero.
        return MathHelper.Round(matrix.getScaleX(), 5) != 0 &&
                MathHelper.Round(matrix.getScaleY(), 5) != 0;
    }

    public static Matrix2 extractScale(Matrix2 matrix) {
        if (matrix == null) {
            throw new ArgumentNullException("matrix");
        }

        // Keeps both scale factors and sets the other four elements to zero.
        return new Matrix2(matrix.getScaleX(), 0, 0, matrix.getScaleY(), 0, 0);
    }

    private MatrixHelper() {
    }
}
