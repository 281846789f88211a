/*
 * Keeps a 5x5 float matrix in 25 separate fields that start as the identity matrix. getMatrix
 * copies the fields into a fresh array on each call. set_Item checks the indices, takes such a
 * copy, changes one cell and writes all 25 values back through setMatrix. Edits to an array
 * returned by getMatrix never reach the object.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.vendor.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public final class ColorMatrix2 {
    /**
     * For example, set_Item(3, 3, 0.5f) copies the matrix, changes the copy's [3][3] from 1 to 0.5
     * and stores it back, so only m33 changes. Each write copies all 25 values twice.
     */
    public void set_Item(int indexRow, int indexColumn, float value) {
        checkIndices(indexRow, indexColumn);

        float[][] matrix = getMatrix();
        matrix[indexRow][indexColumn] = value;
        setMatrix(matrix);
    }

    /**
     * Field mRC holds row R, column C. The five diagonal fields start at 1 and all others at 0, so
     * a new instance is the identity.
     */
    private float m00 = 1f;

    private float m01;

    private float m02;

    private float m03;

    private float m04;

    private float m10;

    private float m11 = 1f;

    private float m12;

    private float m13;

    private float m14;

    private float m20;

    private float m21;

    private float m22 = 1f;

    private float m23;

    private float m24;

    private float m30;

    private float m31;

    private float m32;

    private float m33 = 1f;

    private float m34;

    private float m40;

    private float m41;

    private float m42;

    private float m43;

    private float m44 = 1f;

    /**
     * Gets the 5x5 matrix
     *
     * @return The 5x5 matrix.
     */
    public float[][] getMatrix() {
        // Each row is a separate new float[5], so the caller gets a private copy of the current
        // values.
        float[][] matrix = new float[5][];
        for (int i = 0; i < matrix.length; i++) {
            matrix[i] = new float[5];
        }

        matrix[0][0] = m00;
        matrix[0][1] = m01;
        matrix[0][2] = m02;
        matrix[0][3] = m03;
        matrix[0][4] = m04;

        matrix[1][0] = m10;
        matrix[1][1] = m11;
        matrix[1][2] = m12;
        matrix[1][3] = m13;
        matrix[1][4] = m14;

        matrix[2][0] = m20;
        matrix[2][1] = m21;
        matrix[2][2] = m22;
        matrix[2][3] = m23;
        matrix[2][4] = m24;

        matrix[3][0] = m30;
        matrix[3][1] = m31;
        matrix[3][2] = m32;
        matrix[3][3] = m33;
        matrix[3][4] = m34;

        matrix[4][0] = m40;
        matrix[4][1] = m41;
        matrix[4][2] = m42;
        matrix[4][3] = m43;
        matrix[4][4] = m44;

        return matrix;
    }

    /**
     * Valid indices are 0 to 4, and 0 passes. The row is checked first, so if both indices are out
     * of range the exception names "row".
     */
    private static void checkIndices(int indexRow, int indexColumn) {
        if (indexRow < 0 || indexRow >= 5) {
            throw new ArgumentOutOfRangeException("row", StringFormatter.format(
                    "The row number should be positive and less than {0}.", Integer.valueOf(5)));
        }

        if (indexColumn < 0 || indexColumn >= 5) {
            throw new ArgumentOutOfRangeException("column", StringFormatter.format(
                    "The column number should be positive and less than {0}.", Integer.valueOf(5)));
        }
    }

    /**
     * Needs at least 5 rows of at least 5 entries each, or Java throws
     * ArrayIndexOutOfBoundsException partway through the assignments. set_Item meets this by
     * passing a getMatrix result.
     */
    private void setMatrix(float[][] matrix) {
        m00 = matrix[0][0];
        m01 = matrix[0][1];
        m02 = matrix[0][2];
        m03 = matrix[0][3];
        m04 = matrix[0][4];

        m10 = matrix[1][0];
        m11 = matrix[1][1];
        m12 = matrix[1][2];
        m13 = matrix[1][3];
        m14 = matrix[1][4];

        m20 = matrix[2][0];
        m21 = matrix[2][1];
        m22 = matrix[2][2];
        m23 = matrix[2][3];
        m24 = matrix[2][4];

        m30 = matrix[3][0];
        m31 = matrix[3][1];
        m32 = matrix[3][2];
        m33 = matrix[3][3];
        m34 = matrix[3][4];

        m40 = matrix[4][0];
        m41 = matrix[4][1];
        m42 = matrix[4][2];
        m43 = matrix[4][3];
        m44 = matrix[4][4];
    }
}
