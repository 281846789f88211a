package com.belvovio.viewer.internal.paint3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.EmfException;

import java.security.InvalidParameterException;

/**
 * A linear solver to apply Gaussian elimination. The input must be a square
 * matrix that is reduced to echelon form. An exception is thrown if the matrix
 * is singular.
 */
public final class LinearSolver {
    public double[][] matrix; //the matrix must be a square matrix

    public double[] rhs;

    /**
     * Construct a new LinearSolver.
     *
     * @param size The size of the matrix.
     */
    public LinearSolver(final int size) {
        if (size < 0) {
            throw new InvalidParameterException("number must be greater than zero");
        }

        matrix = new double[size][];
        for (int i = 0; i < size; i++) {
            matrix[i] = new double[size];
        }

        rhs = new double[size];
    }

    /**
     * Perform the Gaussian elimination.
     *
     * @throws EmfException when the matrix is singular(non-invertible)
     */
    public void solve() throws EmfException {
        final int n = matrix.length;

        for (int i = 0; i < n; ++i) {
            int p;

            p = i;

            double max = Math.abs(matrix[i][i]);
            for (int j = i + 1; j < n; j++) {
                if (Math.abs(matrix[j][i]) > max) {
                    max = Math.abs(matrix[j][i]);
                    p = j;
                }
            }
            if (max < 0.000001) {
                throw new EmfException();
            }

            swapRows(i, p);

            for (int j = i + 1; j < n; j++) {
                matrix[i][j] /= matrix[i][i];
            }
            rhs[i] /= matrix[i][i];
            matrix[i][i] = 1;

            for (int r = i + 1; r < n; ++r) {
                double f = matrix[r][i];

                for (int c = i; c < n; ++c) {
                    matrix[r][c] -= matrix[i][c] * f;
                }
                rhs[r] -= rhs[i] * f;
            }
        }

        // make the reduced row echelon form
        for (int i = n - 1; i >= 0; --i) {
            for (int j = i - 1; j >= 0; --j) {
                rhs[j] -= rhs[i] * matrix[j][i];
                matrix[j][i] = 0;
            }
        }
    }

    /**
     * Swap two rows in the matrix, for the pivot row swapping while solving.
     *
     * @param a One of the rows in the matrix.
     * @param b The other row in the matrix.
     */
    void swapRows(final int a, final int b) {
        double[] temp = matrix[a];
        double temp2 = rhs[a];
        matrix[a] = matrix[b];
        rhs[a] = rhs[b];
        matrix[b] = temp;
        rhs[b] = temp2;
    }
}
