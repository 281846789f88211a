/*
 * Solves an n-by-n linear system in place: callers fill matrix and rhs, call solve, then read the
 * solution from rhs. Gaussian elimination with partial pivoting reduces matrix to the identity. It
 * throws EmfFormatException when the best pivot's magnitude is below 1e-6.
 */
package com.belvovio.viewer.internal.bmp;

import com.belvovio.viewer.internal.emf.error.EmfFormatException;

import java.security.InvalidParameterException;

public final class LinearSystem {

    public double[][] matrix;
    // line*column

    public double[] rhs;
    // right hand side--results

    public LinearSystem(int num) {
        if (num < 0) {
            throw new InvalidParameterException("number must be greater than zero");
        }

        matrix = new double[num][];
        for (int line = 0; line < num; ++line) {
            matrix[line] = new double[num];
        }

        rhs = new double[num];
    }

    /**
     * Example: rows [2,1] and [1,3] with rhs [3,5] become [1,0.5] and [0,1] with rhs [1.5,1.4]
     * after the forward pass. Back substitution then leaves rhs [0.8,1.4].
     */
    public void solve() throws EmfFormatException {
        int max = matrix.length;

        for (int column = 0; column < max; column++) {
            int row = column;
            double top = Math.abs(matrix[column][column]);

            // pick the row with the largest pivot
            for (int i = column + 1; i < max; i++) {
                if (Math.abs(matrix[i][column]) > top) {
                    top = Math.abs(matrix[i][column]);
                    row = i;
                }
            }

            if (top < 1e-6) {
                throw new EmfFormatException();
            }
            swapRows(column, row);

            // The diagonal is the divisor, so it is set to 1 only after the rest of the row and
            // its rhs entry have been divided.
            for (int i = column + 1; i < max; i++) {
                matrix[column][i] /= matrix[column][column];
            }
            rhs[column] /= matrix[column][column];
            matrix[column][column] = 1;

            for (int i = column + 1; i < max; i++) {
                double adj = matrix[i][column];

                for (int j = column; j < max; j++) {
                    matrix[i][j] -= matrix[column][j] * adj;
                }

                rhs[i] -= rhs[column] * adj;
            }
        }

        for (int column = max - 1; column >= 0; column--) {
            for (int i = column - 1; i >= 0; i--) {
                rhs[i] -= rhs[column] * matrix[i][column];
                matrix[i][column] = 0.0;
            }
        }
    }

    void swapRows(int i, int j) {
        double tmp[] = matrix[i];
        double d = rhs[i];

        matrix[i] = matrix[j];
        rhs[i] = rhs[j];
        matrix[j] = tmp;
        rhs[j] = d;
    }

}
