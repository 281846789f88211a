// Stand-in for an absent class of the bundled engine: a range of cells of a sheet that can be copied.
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.bundled.api.shapes.RangeCopyOptions;

/**
 * A range of cells of a sheet.
 */
public class CellRange2 extends CellRegion
{
    private final WorksheetBase sheet;

    CellRange2(final WorksheetBase sheet, final int firstRow, final int firstColumn, final int rowCount,
               final int columnCount)
    {
        super(firstRow, firstColumn, rowCount, columnCount);
        this.sheet = sheet;
    }

    /** Gets the first row. */
    public int getFirstRow()
    {
        return this.firstRow;
    }

    /** Gets the first column. */
    public int getFirstColumn()
    {
        return this.firstColumn;
    }

    /** Gets the number of rows. */
    public int getRowCount()
    {
        return this.rowCount;
    }

    /**
     * Copies the cells, sizes and merges of a source range of the same size into this range.
     */
    public void copy(final CellRegion source, final RangeCopyOptions options)
    {
        final WorksheetBase from = source instanceof CellRange2 ? ((CellRange2) source).sheet : null;
        if (from == null)
        {
            return;
        }
        for (int r = 0; r < Math.min(this.rowCount, source.rowCount); r++)
        {
            for (int c = 0; c < Math.min(this.columnCount, source.columnCount); c++)
            {
                final CellsCell cell = from.cellAt(source.firstRow + r, source.firstColumn + c);
                this.sheet.putCell(this.firstRow + r, this.firstColumn + c, cell == null ? null : cell.copy());
            }
            final int sourceRow = source.firstRow + r;
            if (from.rowHeights.containsKey(sourceRow))
            {
                this.sheet.rowHeights.put(this.firstRow + r, from.rowHeights.get(sourceRow));
            }
            if (from.hiddenRows.contains(sourceRow))
            {
                this.sheet.hiddenRows.add(this.firstRow + r);
            }
        }
        for (int c = 0; c < Math.min(this.columnCount, source.columnCount); c++)
        {
            final int sourceColumn = source.firstColumn + c;
            if (from.columnWidths.containsKey(sourceColumn))
            {
                this.sheet.columnWidths.put(this.firstColumn + c, from.columnWidths.get(sourceColumn));
            }
            if (from.hiddenColumns.contains(sourceColumn))
            {
                this.sheet.hiddenColumns.add(this.firstColumn + c);
            }
        }
        for (int[] merge : from.merged)
        {
            if (merge[0] >= source.firstRow && merge[2] < source.firstRow + source.rowCount
                    && merge[1] >= source.firstColumn && merge[3] < source.firstColumn + source.columnCount)
            {
                final int dr = this.firstRow - source.firstRow;
                final int dc = this.firstColumn - source.firstColumn;
                this.sheet.merged.add(new int[] {merge[0] + dr, merge[1] + dc, merge[2] + dr, merge[3] + dc});
            }
        }
    }
}
