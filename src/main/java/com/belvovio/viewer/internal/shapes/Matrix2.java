/*
 * Holds a 4x4 float transform in row-major order, where setValues fixes the last column to 0, 0,
 * 0, 1 so that callers supply only the other twelve entries. Rotations build a rotation matrix and
 * multiply it onto this one in place. toAffine then reduces the result to a 2D affine matrix.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.drawing.drawing2d.AffineMatrix;

class Matrix2 {
    public final float[][] matrix = new float[4][4];

    public Matrix2() {
        setValues(1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0);
    }

    public Matrix2(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21, float m22,
                 float m30, float m31, float m32) {
        setValues(m00, m01, m02, m10, m11, m12, m20, m21, m22, m30, m31, m32);
    }

    private void setValues(float m00, float m01, float m02, float m10, float m11, float m12, float m20, float m21,
                           float m22, float m30, float m31, float m32) {
        matrix[0][0] = m00;
        matrix[0][1] = m01;
        matrix[0][2] = m02;
        matrix[0][3] = 0;

        matrix[1][0] = m10;
        matrix[1][1] = m11;
        matrix[1][2] = m12;
        matrix[1][3] = 0;

        matrix[2][0] = m20;
        matrix[2][1] = m21;
        matrix[2][2] = m22;
        matrix[2][3] = 0;

        matrix[3][0] = m30;
        matrix[3][1] = m31;
        matrix[3][2] = m32;
        matrix[3][3] = 1;
    }

    /**
     * Replaces this matrix with this times matrix2, one row at a time. Each result row reads only
     * the same row of this, so copying it back from t before starting the next row leaves the
     * remaining rows intact.
     */
    public void multiply(Matrix2 matrix2) {
        float[] t = new float[4];

        for (int i = 0; i < 4; i++) {
            for (int k = 0; k < 4; k++) {
                t[k] = 0;

                for (int j = 0; j < 4; j++) {
                    t[k] += matrix[i][j] * matrix2.matrix[j][k];
                }
            }

            for (int j = 0; j < 4; j++) {
                matrix[i][j] = t[j];
            }
        }
    }

    /**
     * Each rotation is multiplied on the right, after the transform already held.
     */
    public void rotateX(double angle) {
        multiply(new Matrix2(1, 0, 0, 0, (float) Math.cos(angle), (float) Math.sin(angle), 0, (float) -Math.sin(angle),
                (float) Math.cos(angle), 0, 0, 0));
    }

    public void rotateY(double angle) {
        multiply(new Matrix2((float) Math.cos(angle), 0, (float) -Math.sin(angle), 0, 1, 0, (float) Math.sin(angle), 0,
                (float) Math.cos(angle), 0, 0, 0));
    }

    public void rotateZ(double angle) {
        multiply(new Matrix2((float) Math.cos(angle), (float) Math.sin(angle), 0, (float) -Math.sin(angle),
                (float) Math.cos(angle), 0, 0, 0, 1, 0, 0, 0));
    }

    /**
     * Keeps the upper-left 2x2 block and the x and y of row 3 as the translation, and drops every
     * Z term. Example: after rotateZ(Math.PI / 2) on the identity, m01 is 1, m10 is -1, and m00
     * and m11 are near 0.
     */
    public AffineMatrix toAffine() {
        return new AffineMatrix(matrix[0][0], matrix[0][1], matrix[1][0], matrix[1][1],
                matrix[3][0],
                matrix[3][1]);
    }
}
