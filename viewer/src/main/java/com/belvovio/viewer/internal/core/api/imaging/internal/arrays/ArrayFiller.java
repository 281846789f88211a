/*
 * Static helpers that set every element of a vector, or of a matrix as wide as its first row, to
 * one value.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.arrays;

import java.util.Arrays;

public final class ArrayFiller {

    public static void fill(int[][] matrix, int value) {
        for (int i = 0; i < matrix.length; i++) {
            // The column count comes from row 0, so every row must be at least that long. An empty
            // matrix does nothing.
            for (int j = 0; j < matrix[0].length; j++) {
                matrix[i][j] = value;
            }
        }
    }

    public static void fill(double[][] matrix, double value) {
        for (double[] doubles : matrix) {
            // The same row-0 width rule as the int version applies here.
            for (int j = 0; j < matrix[0].length; j++) {
                doubles[j] = value;
            }
        }
    }

    public static void fill(double[] vector, double value) {
        Arrays.fill(vector, value);
    }

    private ArrayFiller() {
    }
}
