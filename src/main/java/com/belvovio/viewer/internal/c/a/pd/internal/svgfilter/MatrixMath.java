/*
 * Static helpers for small dense float matrix and vector arithmetic, where a matrix is an array of
 * rows. Every method allocates and returns a new array and leaves its inputs unchanged. Column
 * counts are read from row 0, so matrices must be rectangular and non-empty; an empty outer array
 * fails on that read before any size check. Size mismatches throw ArgumentOutOfRangeException2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgfilter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class MatrixMath {
    /**
     * Standard matrix product: left's column count must equal right's row count, and the result
     * has left's row count and right's column count. Example: [[1, 2]] times [[3], [4]] gives
     * [[11]].
     */
    public static float[][] multiply(float[][] left, float[][] right) {
        int leftRowCount = left.length;
        int leftColumnCount = left[0].length;
        int rightRowCount = right.length;
        int rightColumnCount = right[0].length;
        if (leftColumnCount != rightRowCount) {
            throw new ArgumentOutOfRangeException2(StringHelper.concat(new String[]{"Number of coulumns: ", IntParser.toString(leftColumnCount), " did not match number of rows: ", IntParser.toString(rightRowCount), "."}));
        } else {
            float[][] result = new float[leftRowCount][];

            // New rows start at zero, so the += below builds each sum from 0.
            for(int i = 0; i < result.length; ++i) {
                result[i] = new float[rightColumnCount];
            }

            for(int i = 0; i < leftRowCount; ++i) {
                for(int j = 0; j < rightColumnCount; ++j) {
                    for(int k = 0; k < leftColumnCount; ++k) {
                        // Entry i,j is the dot product of row i of left and column j of right.
                        result[i][j] += left[i][k] * right[k][j];
                    }
                }
            }

            return result;
        }
    }

    /**
     * Multiplies every entry by scalar. Example: 2 times [[1, 2], [3, 4]] gives [[2, 4], [6, 8]].
     */
    public static float[][] scaleMatrix(float scalar, float[][] matrix) {
        int rowCount = matrix.length;
        int columnCount = matrix[0].length;
        float[][] result = new float[rowCount][];

        for(int i = 0; i < result.length; ++i) {
            result[i] = new float[columnCount];
        }

        for(int i = 0; i < rowCount; ++i) {
            for(int j = 0; j < columnCount; ++j) {
                result[i][j] = matrix[i][j] * scalar;
            }
        }

        return result;
    }

    /**
     * Multiplies each element by scalar. Example: 0.5 times [2, 4] gives [1, 2].
     */
    public static float[] scaleVector(float scalar, float[] vector) {
        int size = vector.length;
        float[] result = new float[size];

        for(int i = 0; i < size; ++i) {
            result[i] = vector[i] * scalar;
        }

        return result;
    }

    /**
     * Matrix-vector product: the column count must equal the vector length, and the result has one
     * entry per row. Example: [[1, 2], [3, 4]] times [5, 6] gives [17, 39].
     */
    public static float[] multiplyVector(float[][] matrix, float[] vector) {
        int rowCount = matrix.length;
        int columnCount = matrix[0].length;
        int size = vector.length;
        if (columnCount != size) {
            throw new ArgumentOutOfRangeException2(StringHelper.concat(new String[]{"Number of colums: ", IntParser.toString(columnCount), " did not match number of rows: ", IntParser.toString(size), "."}));
        } else {
            float[] result = new float[rowCount];

            for(int i = 0; i < rowCount; ++i) {
                for(int j = 0; j < columnCount; ++j) {
                    result[i] += matrix[i][j] * vector[j];
                }
            }

            return result;
        }
    }

    /**
     * Multiplies pairs of elements at the same position. Example: [1, 2, 3] and [4, 5, 6] give [4,
     * 10, 18].
     */
    public static float[] multiplyElements(float[] left, float[] right) {
        int leftSize = left.length;
        int rightSize = right.length;
        if (leftSize != rightSize) {
            throw new ArgumentOutOfRangeException2(StringHelper.concat(new String[]{"Number of rows: ", IntParser.toString(leftSize), " did not match number of rows: ", IntParser.toString(rightSize), "."}));
        } else {
            float[] result = new float[leftSize];

            for(int i = 0; i < leftSize; ++i) {
                result[i] = left[i] * right[i];
            }

            return result;
        }
    }

    /**
     * Only the row counts and the lengths of row 0 are compared before adding entry by entry.
     */
    public static float[][] addMatrices(float[][] left, float[][] right) {
        int leftRowCount = left.length;
        int leftColumnCount = left[0].length;
        int rightRowCount = right.length;
        int rightColumnCount = right[0].length;
        if (leftRowCount == rightRowCount && leftColumnCount == rightColumnCount) {
            float[][] result = new float[leftRowCount][];

            for(int i = 0; i < result.length; ++i) {
                result[i] = new float[leftColumnCount];
            }

            for(int i = 0; i < leftRowCount; ++i) {
                for(int j = 0; j < rightColumnCount; ++j) {
                    result[i][j] = left[i][j] + right[i][j];
                }
            }

            return result;
        } else {
            throw new ArgumentOutOfRangeException2("Two matrices must have an equal number of rows and columns to be added");
        }
    }

    /**
     * Adds pairs of elements at the same position. Example: [1, 2] plus [3, 4] gives [4, 6].
     */
    public static float[] addVectors(float[] left, float[] right) {
        int leftSize = left.length;
        int rightSize = right.length;
        if (leftSize != rightSize) {
            throw new ArgumentOutOfRangeException2("Two vector must have an equal size to be added");
        } else {
            float[] result = new float[leftSize];

            for(int i = 0; i < leftSize; ++i) {
                result[i] = left[i] + right[i];
            }

            return result;
        }
    }

    /**
     * Picks the smaller value at each position using MathHelper.min. Example: [1, 5] and [3, 2]
     * give [1, 2].
     */
    public static float[] minElementwise(float[] left, float[] right) {
        int leftSize = left.length;
        int rightSize = right.length;
        if (leftSize != rightSize) {
            throw new ArgumentOutOfRangeException2("Two vector must have an equal size to be added");
        } else {
            float[] result = new float[leftSize];

            for(int i = 0; i < leftSize; ++i) {
                result[i] = MathHelper.min(left[i], right[i]);
            }

            return result;
        }
    }

    /**
     * Picks the larger value at each position using MathHelper.max. Example: [1, 5] and [3, 2]
     * give [3, 5].
     */
    public static float[] maxElementwise(float[] left, float[] right) {
        int leftSize = left.length;
        int rightSize = right.length;
        if (leftSize != rightSize) {
            throw new ArgumentOutOfRangeException2("Two vector must have an equal size to be added");
        } else {
            float[] result = new float[leftSize];

            for(int i = 0; i < leftSize; ++i) {
                result[i] = MathHelper.max(left[i], right[i]);
            }

            return result;
        }
    }

    /**
     * Computes left minus right at each position. Example: [5, 3] minus [1, 4] gives [4, -1].
     */
    public static float[] subtract(float[] left, float[] right) {
        int leftSize = left.length;
        int rightSize = right.length;
        if (leftSize != rightSize) {
            throw new ArgumentOutOfRangeException2("Two vector must have an equal size to be added");
        } else {
            float[] result = new float[leftSize];

            for(int i = 0; i < leftSize; ++i) {
                result[i] = left[i] - right[i];
            }

            return result;
        }
    }

    /**
     * Adds scalar to every element. Example: 1.5 and [1, 2] give [2.5, 3.5].
     */
    public static float[] addScalar(float scalar, float[] vector) {
        int size = vector.length;
        float[] result = new float[size];

        for(int i = 0; i < size; ++i) {
            result[i] = vector[i] + scalar;
        }

        return result;
    }
}
