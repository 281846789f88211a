/*
 * Converts between the Matrix2 and TransformMatrix affine forms. toColorMatrix passes scaleX,
 * shearY, shearX, scaleY, translateX, translateY in that order, and fromColorMatrix rebuilds a
 * Matrix2 from the first six values of toFloatArray in array order.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

public class MatrixConverter {

    public static TransformMatrix toColorMatrix(Matrix2 matrix) {
        return new TransformMatrix(matrix.getScaleX(), matrix.getShearY(), matrix.getShearX(), matrix.getScaleY(), matrix.getTranslateX(), matrix.getTranslateY());
    }

    public static Matrix2 fromColorMatrix(TransformMatrix matrix) {
        float[] elements = matrix.toFloatArray();
        return new Matrix2(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
    }
}
