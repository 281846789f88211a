/*
 * Holds a square tridiagonal matrix as three diagonal arrays of equal length and solves it for one
 * right-hand side with the Thomas algorithm. Row i uses subDiagonal[i], diagonal[i] and
 * superDiagonal[i]. subDiagonal[0] and the last superDiagonal entry fall outside the matrix and do
 * not affect the result.
 */
package com.belvovio.viewer.internal.c.a.cd.g.spline;

import com.belvovio.viewer.internal.c.a.cd.internal.exceptions.ArgumentException;

class TridiagonalMatrix {
    
    public final int size() {
        // The size is read from the subDiagonal length.
        return subDiagonal != null ? subDiagonal.length : 0;
    }

    public float[] subDiagonal;
    public float[] diagonal;
    public float[] superDiagonal;

    public TridiagonalMatrix(int size) {
        this.subDiagonal = new float[size];
        this.diagonal = new float[size];
        this.superDiagonal = new float[size];
    }

    /**
     * Solves the tridiagonal matrix for the input vector.
     *
     * @param d The right-hand side vector.
     * @return The solution vector.
     */
    public final float[] solve(float[] d) {
        int dim = this.size();
        if (d.length != dim) {
            throw new ArgumentException("The input d is not the same size as this matrix.");
        }

        // A forward sweep with no pivoting, which needs non-zero pivots. The spline's rows provide
        // them, since each diagonal entry is twice the sum of its off-diagonal entries.
        float[] c_p = new float[dim];
        c_p[0] = this.superDiagonal[0] / this.diagonal[0];
        for (int i = 1; i < dim; i++) {
            c_p[i] = (this.superDiagonal[i] / (this.diagonal[i] - c_p[i - 1] * this.subDiagonal[i]));
        }

        float[] d_p = new float[dim];
        d_p[0] = d[0] / this.diagonal[0];
        for (int i = 1; i < dim; i++) {
            d_p[i] = (d[i] - d_p[i - 1] * this.subDiagonal[i]) / (this.diagonal[i] - c_p[i - 1] * this.subDiagonal[i]);
        }

        float[] result = new float[dim];
        // Back substitution runs from the last row upward.
        result[dim - 1] = d_p[dim - 1];

        for (int i = dim - 2; i >= 0; i--) {
            result[i] = d_p[i] - c_p[i] * result[i + 1];
        }

        return result;
    }
}
