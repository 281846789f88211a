/*
 * Builds two jagged matrices of doubles from single values passed one at a time to addValue. The
 * first value gives the row count of the first matrix and the following values fill its rows. Once
 * every row is closed, the next value starts the second matrix in the same way. Values that arrive
 * after both are complete are ignored, and both matrices share the column counter.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import java.util.Arrays;

class MatrixBuilder {
    private boolean dirty = false;
    private int firstRemaining;
    private double[][] firstValues;
    private double[][] secondValues;
    private int secondRemaining;
    private int column;
    public MatrixBuilder() {
    }
    public final double[][] getSecondValues() {
        return secondValues;
    }
    public final double[][] getFirstValues() {
        return firstValues;
    }
    public final void clearDirty() {
        dirty = false;
    }
    /**
     * Returns row when it already has a slot at index; otherwise returns a copy one element longer
     * than index, so a row grows one value at a time.
     */
    private static double[] growRow(double[] row, int index) {
        if (row == null) {
            return new double[index + 1];
        }
        return row.length > index ? row : Arrays.copyOf(row, index + 1);
    }
    /**
     * Example, taking the first value as a row count of 2: the values 2, 1, -3, 4, -5 give first
     * matrix rows {1, 3} and {4, 5}. Values are stored as absolute values, so the sign only marks
     * the end of a row.
     */
    public final void addValue(double value) {
        double number = value;
        // The first value of each matrix gives its row count; a negative value closes the current row.
        if (firstValues == null) {
            firstRemaining = TypeUtil.toInt(number, 14);
            firstValues = new double[firstRemaining][];
        } else if (firstRemaining > 0) {
            // The row index counts up from 0 as firstRemaining counts down: with 3 rows and 1
            // left, values go to row 2.
            int row = firstValues.length - firstRemaining;
            firstValues[row] = growRow(firstValues[row], column);
            firstValues[row][column] = MathUtils.absDouble(number);
            if (number < 0) {
                firstRemaining--;
                column = 0;
            } else {
                column++;
            }
        } else if (secondValues == null) {
            secondRemaining = TypeUtil.toInt(number, 14);
            secondValues = new double[secondRemaining][];
        } else if (secondRemaining > 0) {
            int row = secondValues.length - secondRemaining;
            secondValues[row] = growRow(secondValues[row], column);
            secondValues[row][column] = MathUtils.absDouble(number);
            if (number < 0) {
                secondRemaining--;
                column = 0;
            } else {
                column++;
            }
        }
    }
}
