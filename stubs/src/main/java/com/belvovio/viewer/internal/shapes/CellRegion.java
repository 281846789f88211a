// Stand-in for an absent class of the bundled engine: a rectangular range of cells of a sheet.
package com.belvovio.viewer.internal.shapes;

/**
 * A range of cells: first row and column, row and column counts.
 */
public class CellRegion
{
    final int firstRow;
    final int firstColumn;
    final int rowCount;
    final int columnCount;

    CellRegion(final int firstRow, final int firstColumn, final int rowCount, final int columnCount)
    {
        this.firstRow = Math.max(0, firstRow);
        this.firstColumn = Math.max(0, firstColumn);
        this.rowCount = Math.max(1, rowCount);
        this.columnCount = Math.max(1, columnCount);
    }

    /** Gets the first row. */
    public int getFirstRow()
    {
        return this.firstRow;
    }

    /** Gets the number of rows. */
    public int getRowCount()
    {
        return this.rowCount;
    }

    /** Gets the number of columns. */
    public int getColumnCount()
    {
        return this.columnCount;
    }

    /** Gets the A1-style address, for example A1:C10. */
    public String getAddress()
    {
        return CellsCells.name(this.firstRow, this.firstColumn) + ":"
                + CellsCells.name(this.firstRow + this.rowCount - 1, this.firstColumn + this.columnCount - 1);
    }

    @Override
    public String toString()
    {
        return this.getAddress();
    }
}
