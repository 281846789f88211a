/*
 * Converts between the model's Matrix2 and AffineMatrix, narrowing the double elements to float in
 * the order m11, m12, m21, m22, dx, dy.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;

public final class TransformConverter {
    public static AffineMatrix toTransformMatrix(Matrix2 matrix) {
        return new AffineMatrix(
                (float) matrix.getM11(),
                (float) matrix.getM12(),
                (float) matrix.getM21(),
                (float) matrix.getM22(),
                (float) matrix.getDx(),
                (float) matrix.getDy());
    }

    public static Matrix2 fromTransformMatrix(AffineMatrix matrix) {
        // Reads toArray in that same six-element order, so the two methods round-trip up to float
        // precision.
        float[] m = matrix.toArray();
        return new Matrix2(m[0], m[1], m[2], m[3], m[4], m[5]);
    }
}
