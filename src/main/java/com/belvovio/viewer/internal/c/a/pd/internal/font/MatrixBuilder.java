/*
 * Builds two jagged arrays from a flat stream of numbers passed to add one at a time. For each
 * array the first value is its row count; later values fill the current row, and a negative value
 * ends the row while storing its absolute value. Once every row of the first array is closed, the
 * next value starts the second array, and values after both are complete are ignored.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import java.util.Arrays;

class MatrixBuilder {

    private boolean finished = false;
    private double[][] secondMatrix;
    private double[][] firstMatrix;
    private int firstCount;
    private int secondCount;
    private int index;

    public MatrixBuilder() {
    }

    public boolean isFinished() {
        return this.finished;
    }

    public double[][] getSecondMatrix() {
        return this.firstMatrix;
    }

    public double[][] getFirstMatrix() {
        return this.secondMatrix;
    }

    /**
     * Drops both arrays, so the getters return null afterwards; reopen only clears the flag, and
     * the next add then starts a new first array.
     */
    public void finish() {
        this.finished = true;
        this.secondMatrix = null;
        this.firstMatrix = null;
    }

    public void reopen() {
        this.finished = false;
    }

    // Rows start out null and grow to hold the given column.
    private static double[] growRow(double[] row, int column) {
        if (row == null) {
            return new double[column + 1];
        }
        return row.length > column ? row : Arrays.copyOf(row, column + 1);
    }

    public void add(double value) {
        double item = value;
        if (this.secondMatrix == null) {
            this.firstCount = (int) item;
            this.secondMatrix = new double[this.firstCount][];
        } else if (this.firstCount > 0) {
            // Current row is total rows minus rows still open. Example: the stream 2, 1, -3, 5, -6
            // gives rows {1, 3} and {5, 6}.
            int row = ArrayUtil.wrapJagged(this.secondMatrix, 1, true).getLength() - this.firstCount;
            this.secondMatrix[row] = growRow(this.secondMatrix[row], this.index);
            this.secondMatrix[row][this.index] = (MathHelper.abs(item));
            if (item < 0) {
                --this.firstCount;
                this.index = 0;
            } else {
                ++this.index;
            }
        } else if (this.firstMatrix == null) {
            // A first-array row count of zero sends the very next value here, as the second
            // array's row count.
            this.secondCount = (int) item;
            this.firstMatrix = new double[this.secondCount][];
        } else if (this.secondCount > 0) {
            int row = ArrayUtil.wrapJagged(this.firstMatrix, 1, true).getLength() - this.secondCount;
            this.firstMatrix[row] = growRow(this.firstMatrix[row], this.index);
            this.firstMatrix[row][this.index] = (MathHelper.abs(item));
            if (item < 0) {
                --this.secondCount;
                this.index = 0;
            } else {
                ++this.index;
            }
        }

    }
}
