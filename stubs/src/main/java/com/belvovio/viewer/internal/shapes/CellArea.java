// Stand-in for a class of the bundled engine that cannot be built here: an area of cells given by inclusive bounds.
package com.belvovio.viewer.internal.shapes;

/**
 * An area of cells, bounds included.
 */
public class CellArea
{
    /** First row. */
    public int startRow;
    /** First column. */
    public int startColumn;
    /** Last row. */
    public int endRow;
    /** Last column. */
    public int endColumn;

    CellArea(final int startRow, final int startColumn, final int endRow, final int endColumn)
    {
        this.startRow = startRow;
        this.startColumn = startColumn;
        this.endRow = endRow;
        this.endColumn = endColumn;
    }
}
