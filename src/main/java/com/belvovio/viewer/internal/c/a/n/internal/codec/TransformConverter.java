/*
 * Converts between MatrixData and Matrix using the six affine elements in the order m11, m12, m21,
 * m22, dx, dy. fromMatrix reads them back from getElements by index 0 to 5, so the two directions
 * mirror each other as long as getElements keeps that order.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codec;

import com.belvovio.viewer.internal.vendor.engine.core.internal.graphics2.Matrix;
import com.belvovio.viewer.internal.vendor.engine.core.internal.model.MatrixData;

public class TransformConverter {
    public static Matrix toMatrix(MatrixData matrix) {
        return new Matrix(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getDx(), matrix.getDy());
    }

    public static MatrixData fromMatrix(Matrix matrix) {
        float[] elements = matrix.getElements();
        return new MatrixData(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
    }
}
