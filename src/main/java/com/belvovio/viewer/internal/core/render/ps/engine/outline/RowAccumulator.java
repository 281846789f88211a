/*
 * Reads a flat stream of numbers into two ragged tables. Each table is given as a row count
 * followed by its row values, first table then second. A negative value closes the current row,
 * and each entry is stored as MathOps.abs of its input. Values that arrive after both counts are
 * used up are ignored.
 */
package com.belvovio.viewer.internal.core.render.ps.engine.outline;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import java.util.Arrays;

public class RowAccumulator {
    private double[][] firstRows;
    private double[][] secondRows;
    private int column;
    private boolean active = false;
    private int firstRemaining;
    private int secondRemaining;

    public final double[][] getSecondRows() {
        return secondRows;
    }

    public final double[][] getFirstRows() {
        return firstRows;
    }

    public final void reset() {
        active = false;
    }

    // Rows start out null and grow to hold the given column.
    private static double[] growRow(double[] row, int index) {
        // Arrays.copyOf keeps the earlier entries, and since column rises by one per value, each
        // call adds at most one slot to an existing row.
        if (row == null) {
            return new double[index + 1];
        }
        return row.length > index ? row : Arrays.copyOf(row, index + 1);
    }

    /**
     * For example, inputs 2, 1, -3, 5, -4 create two first rows. Row 0 fills columns 0 and 1 and
     * is closed by -3, then row 1 fills the same columns and is closed by -4. The next value
     * becomes the second count. A count of 0 gives an empty table, and the following value is read
     * as the next count.
     */
    public final void addValue(double b) {
        double input = b;

        if (firstRows == null) {
            firstRemaining = TypeHelper.toInt(b);
            firstRows = new double[firstRemaining][];
        } else if (firstRemaining > 0) {
            int row = firstRows.length - firstRemaining;
            firstRows[row] = growRow(firstRows[row], column);
            firstRows[row][column] = MathOps.abs(input);
            if (b < 0) {
                firstRemaining--;
                column = 0;
            } else {
                column++;
            }
        } else if (secondRows == null) {
            secondRemaining = TypeHelper.toInt(b);
            secondRows = new double[secondRemaining][];
        } else if (secondRemaining > 0) {
            int row = secondRows.length - secondRemaining;
            secondRows[row] = growRow(secondRows[row], column);
            secondRows[row][column] = MathOps.abs(input);
            if (b < 0) {
                secondRemaining--;
                column = 0;
            } else {
                column++;
            }
        }
    }
}
