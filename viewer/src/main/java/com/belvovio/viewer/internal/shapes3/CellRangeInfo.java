/*
 * Holds an immutable named cell rectangle with inclusive row and column bounds, as returned by
 * worksheet reference parsing. fillCategoryCache uses its column bounds to count categories.
 */
package com.belvovio.viewer.internal.shapes3;

class CellRangeInfo {

    private final String name;

    public final String getName() {
        return name;
    }

    private final int startRow;

    public final int getStartRow() {
        return startRow;
    }

    private final int endRow;

    public final int getEndRow() {
        return endRow;
    }

    /**
     * Bounds are inclusive, so startRow 2 and endRow 4 give 3 rows; getColCount counts the same
     * way.
     */
    public final int getRowCount() {
        return endRow - startRow + 1;
    }

    private final int startCol;

    public final int getStartCol() {
        return startCol;
    }

    private final int endCol;

    public final int getEndCol() {
        return endCol;
    }

    public final int getColCount() {
        return endCol - startCol + 1;
    }

    public CellRangeInfo(String name, int startRow, int endRow, int startCol, int endCol) {
        this.name = name;
        this.startRow = startRow;
        this.endRow = endRow;
        this.startCol = startCol;
        this.endCol = endCol;
    }
}
