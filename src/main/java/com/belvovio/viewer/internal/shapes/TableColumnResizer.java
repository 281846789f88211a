package com.belvovio.viewer.internal.shapes;

/**
 * Stretches merged cell areas that lie inside a column range so that they
 * reach the largest size found in that range.
 */
class TableColumnResizer {
    /**
     * computeMaxWidth reads the range end-exclusive, while the area test accepts area.endColumn
     * equal to endColumn.
     */
    private int startColumn = 0;
    private int endColumn = 0;
    /**
     * Areas are only adjusted when this value is positive.
     */
    private int minWidth;
    /**
     * A negative value disables the adjustment.
     */
    private int limit = -1;
    private int offset = 0;
    /**
     * Areas touching a column that has an entry here are left unchanged.
     */
    private ItemRegistry fixedColumns = null;

    CellStyle table = null;

    public TableColumnResizer(int limit, ItemRegistry columns) {
        this.limit = limit;
        this.fixedColumns = columns;
    }

    /**
     * Largest size among the rows at indexes startColumn to endColumn - 1. An empty range gives 0.
     */
    int computeMaxWidth(CellGrid grid) {
        int max = 0;
        for (int i = startColumn; i < endColumn; i++) {
            Row column = grid.getRows().get(i);
            if (column.getSize() > max) {
                max = column.getSize();
            }
        }

        return max;
    }

    /**
     * Nothing changes when limit is negative, minWidth is not positive, or the largest size is 0.
     */
    void adjustColumnWidths(CellGrid grid) {
        int max = computeMaxWidth(grid);
        if (limit < 0 || minWidth <= 0) {
            return;
        }

        if (max != 0) {
            // Re-add every matching area with its end row moved; removed areas shift the list back by one
            int count = grid.mergedAreas.getCount();
            for (int i = 0; i < count; i++) {
                CellArea area = grid.mergedAreas.get(i);
                // Only areas that lie wholly inside the range, end before max, and have neither
                // edge column listed in fixedColumns are adjusted.
                if (area.startColumn >= startColumn && area.endColumn <= endColumn && area.endRow < max
                        && fixedColumns.getRowFlags().get(area.startColumn) == null
                        && fixedColumns.getRowFlags().get(area.endColumn) == null) {
                    // Removed using the old bounds, before the area is changed.
                    grid.mergedAreas.remove(area.startColumn, area.startRow, area.endColumn - area.startColumn + 1, area.endRow - area.startRow + 1);
                    int actualHeight = area.endRow - area.startRow + 1;
                    int extra = 0;
                    if (actualHeight <= minWidth) {
                        extra = minWidth - actualHeight;
                    }
                    // Example: startRow 2, endRow 3 gives a height of 2. With minWidth 5, extra is
                    // 3, and with max 10 the new endRow is 2 + 10 - 3 = 9.
                    area.endRow = area.startRow + max - extra;
                    grid.mergedAreas.add(area);

                    // The removal shifts later areas down one index, so this index is checked
                    // again. The lower count stops the loop before it reaches areas that were just
                    // re-added.
                    i--;
                    count--;
                }
            }
        }
    }

    int getMinWidth() {
        return (minWidth);
    }

    void setMinWidth(int value) {
        minWidth = value;
    }

    int getLimit() {
        return limit;
    }

    int getStartColumn() {
        return startColumn;
    }

    void setStartColumn(int value) {
        startColumn = value;
    }

    int getEndColumn() {
        return endColumn;
    }

    void setEndColumn(int value) {
        endColumn = value;
    }

    int getOffset() {
        return offset;
    }

    void setOffset(int value) {
        offset = value;
    }
}
