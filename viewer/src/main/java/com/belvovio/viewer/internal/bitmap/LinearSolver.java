/*
 * Solves a square linear system by Gauss-Jordan elimination with partial pivoting: callers fill
 * matrix and rhs, call solve, then read the solution from rhs, while matrix is reduced to the
 * identity in place.
 */
package com.belvovio.viewer.internal.bitmap;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.EncodingException;

import java.security.InvalidParameterException;

public final class LinearSolver
{
    public double[][] matrix;
    public double[] rhs;
    
    /**
     * A size of 0 is accepted and gives an empty system; negative sizes throw.
     */
    public LinearSolver(int number) {
        if (number < 0) {
            throw new InvalidParameterException("number must be greater than zero");
        }
        this.matrix = new double[number][];
        for (int i = 0; i < number; ++i) {
            this.matrix[i] = new double[number];
        }
        this.rhs = new double[number];
    }
    
    /**
     * For each column the largest remaining entry is swapped up as pivot, its row is divided by
     * it, and lower rows are cleared; a pivot below 1e-6 throws EncodingException, leaving the
     * arrays partly reduced. Example: rows 0, 2 | 4 and 1, 1 | 3 swap, the second pivot 2 gives y
     * = 2, and back substitution gives x = 3 - 2 = 1.
     */
    public void solve() throws EncodingException {
        int n = this.matrix.length;
        for (int column = 0; column < n; ++column) {
            int maxRow = column;
            double maxElement = Math.abs(this.matrix[column][column]);
            for (int row = column + 1; row < n; ++row) {
                if (Math.abs(this.matrix[row][column]) > maxElement) {
                    maxElement = Math.abs(this.matrix[row][column]);
                    maxRow = row;
                }
            }
            if (maxElement < 1.0E-6) {
                throw new EncodingException();
            }
            this.swapRows(column, maxRow);
            for (int col = column + 1; col < n; ++col) {
                final double[] array = this.matrix[column];
                final int index = col;
                array[index] /= this.matrix[column][column];
            }
            final double[] rhs = this.rhs;
            final int pivotIndex = column;
            rhs[pivotIndex] /= this.matrix[column][column];
            this.matrix[column][column] = 1.0;
            for (int row = column + 1; row < n; ++row) {
                final double multiplier = this.matrix[row][column];
                for (int col = column; col < n; ++col) {
                    final double[] targetRow = this.matrix[row];
                    final int index = col;
                    targetRow[index] -= this.matrix[column][col] * multiplier;
                }
                final double[] rhsValues = this.rhs;
                final int rowIndex = row;
                rhsValues[rowIndex] -= this.rhs[column] * multiplier;
            }
        }
        // Back substitution clears each column above its pivot from the last column up, so each
        // rhs value used is already final.
        for (int column = n - 1; column >= 0; --column) {
            for (int upperRow = column - 1; upperRow >= 0; --upperRow) {
                final double[] rhsValues = this.rhs;
                final int rowIndex = upperRow;
                rhsValues[rowIndex] -= this.rhs[column] * this.matrix[upperRow][column];
                this.matrix[upperRow][column] = 0.0;
            }
        }
    }
    
    /**
     * Swaps the row arrays by reference together with their rhs values.
     */
    void swapRows(int row1, int row2) {
        final double[] tmp = this.matrix[row1];
        final double tmpY = this.rhs[row1];
        this.matrix[row1] = this.matrix[row2];
        this.rhs[row1] = this.rhs[row2];
        this.matrix[row2] = tmp;
        this.rhs[row2] = tmpY;
    }
}
