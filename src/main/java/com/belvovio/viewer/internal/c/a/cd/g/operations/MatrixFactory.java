package com.belvovio.viewer.internal.c.a.cd.g.operations;

import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;

/**
 * A class for matrix factory functions.
 */
public final class MatrixFactory {

    /**
     * Creates a matrix that scales by the reciprocals of the given matrix's scale factors.
     *
     * @param source The matrix whose scaling is to be undone.
     * @return A new matrix holding the inverse scale.
     */
    public static Matrix2 invertScale(Matrix2 source) {
        Matrix2 matrix = new Matrix2();
        // Starting from the identity, it scales by the reciprocals; scale factors 2 and 4 give 0.5
        // and 0.25. The 1.0 makes this floating-point division, so a zero factor gives infinity,
        // not an exception.
        matrix.scale(1.0 / source.getScaleX(),
               1.0 / source.getScaleY(),
                MatrixOrder.Prepend
        );

        return matrix;
    }
}
