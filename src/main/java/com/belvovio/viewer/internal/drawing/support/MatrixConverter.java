package com.belvovio.viewer.internal.drawing.support;

import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.paint4.Fill;

/**
 * Converts vector graphics to value matrices and vice versa.
 *
 * Converts vector graphics to value matrices and vice versa.
 */
public class MatrixConverter {

    /**
     * Converts vector graphics matrix to the corresponding value matrix.
     *
     * Converts vector graphics matrix to the corresponding value matrix.
     *
     * @param matrix The vector graphics matrix.
     *
     * @return A converted value matrix.
     */
    public static Matrix2 toMatrixTransform(Fill matrix) {
        // Arguments are passed in the order m11, m12, m21, m22, dx, dy.
        return new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getDx(), matrix.getDy());
    }

    /**
     * Converts a value matrix to a corresponding vector graphics matrix.
     *
     * Converts a value matrix to a corresponding vector graphics matrix.
     *
     * @param matrix The value matrix.
     *
     * @return A converted vector graphics matrix.
     */
    public static Fill fromMatrixTransform(Matrix2 matrix) {
        float[] elementList = matrix.toFloatArray();
        // The array is read in the same order toMatrixTransform uses, so indices 4 and 5 are dx
        // and dy.
        return new Fill(elementList[0], elementList[1], elementList[2], elementList[3], elementList[4], elementList[5]);
    }

}
