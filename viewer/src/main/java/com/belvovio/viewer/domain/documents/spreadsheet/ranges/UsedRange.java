/*
 * Holds the row and column counts of a sheet's used area, computed from inclusive first and last
 * bounds.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.ranges;

import com.belvovio.viewer.internal.shapes.CellRange2;
import com.belvovio.viewer.internal.shapes.Worksheet2;

public class UsedRange {
    private final int rowCount;
    private final int columnCount;

    public int getRowCount() {
        return rowCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public UsedRange(int firstUsedRow, int lastUsedRow, int firstUsedColumn, int lastUsedColumn) {
        this.rowCount = lastUsedRow - firstUsedRow + 1;
        this.columnCount = lastUsedColumn - firstUsedColumn + 1;
    }

    /**
     * Passes getRowCount() - 1 as the last row, so the stored count is getRowCount() -
     * getFirstRow(): a used range starting at row 2 with 10 rows gives 8. Columns work the same
     * way.
     */
    public static UsedRange fromWorksheet(Worksheet2 ws) {
        CellRange2 usedRange = ws.getCells().getUsedRange();
        return new UsedRange(usedRange.getFirstRow(), usedRange.getRowCount() - 1,
                usedRange.getFirstColumn(), usedRange.getColumnCount() - 1);
    }

    /**
     * A sheet counts as empty only when getUsedRange returns null.
     */
    public static boolean isEmpty(Worksheet2 ws) {
        return ws.getCells().getUsedRange() == null;
    }
}
