/*
 * Holds an inclusive rectangle of cell coordinates and tests whether a column and row lie inside
 * it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

class CellRange2
{
    Cell owner;
    long offset;
    int firstColumn;
    int firstRow;
    int lastColumn;
    int lastRow;

    /**
     * Negative coordinates throw before the bounds are checked; with firstColumn 2 and lastColumn
     * 4, columns 2, 3 and 4 match.
     */
    public final boolean contains(int column, int row)
    {
        if (column < 0)
        {
            throw new ArgumentOutOfRangeException2("column");
        }
        if (row < 0)
        {
            throw new ArgumentOutOfRangeException2("row");
        }
        return column >= this.firstColumn && column <= this.lastColumn && row >= this.firstRow && row <= this.lastRow;
    }
}
