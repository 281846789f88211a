/*
 * Walks a fixed rows-by-columns grid in row-major order, one cell at a time. The position lives in
 * curRow and curCol, and reset, seek, seekIndex and next all move it. reset sets the column to -1,
 * so the first next lands on cell (0,0). The bounds always cover the whole grid from (0,0),
 * isValid always returns true, and the enabled flag changes only through setEnabled.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Base grid cursor over a fixed number of rows and columns with a manual enable toggle.
 * Subclasses supply rowCount/colCount via the constructor.
 */
abstract class AbstractGridCursor extends AbstractShape3 {
    protected final int rowCount;
    protected final int colCount;
    protected int curRow = 0;
    protected int curCol = -1;
    private boolean enabled = false;

    AbstractGridCursor(int rowCount, int colCount) {
        this.rowCount = rowCount;
        this.colCount = colCount;
    }

    @Override public boolean isEnabled() { return enabled; }
    @Override public void setEnabled(boolean val) { this.enabled = val; }
    @Override public int getRowCount() { return rowCount; }
    @Override public int getColCount() { return colCount; }
    @Override public int getSize() { return rowCount * colCount; }
    @Override public boolean isSingleCell() { return rowCount == 1 && colCount == 1; }
    @Override public boolean isSingleRow() { return rowCount == 1; }
    @Override public boolean isSingleColumn() { return colCount == 1; }
    @Override public void reset() { curRow = 0; curCol = -1; }

    /**
     * A column past the last one wraps to column 0 of the next row, and the given column is
     * ignored. With 3 columns, seek(0, 3) moves to (1, 0); in a 2-row grid, seek(1, 3) returns
     * false without moving.
     */
    @Override
    public boolean seek(int row, int col) {
        if (col >= colCount) {
            row++;
            if (row >= rowCount) return false;
            curRow = row;
            curCol = 0;
            return true;
        }
        if (row >= rowCount) return false;
        curRow = row;
        curCol = col;
        return true;
    }

    @Override
    public boolean seekIndex(int index) {
        // Splits a flat row-major index into row and column; with 3 columns, index 4 gives row 1,
        // column 1.
        int r = index / colCount;
        if (r >= rowCount) return false;
        curRow = r;
        curCol = index % colCount;
        return true;
    }

    @Override
    public boolean next() {
        // Once a call steps past the last row, curRow stays equal to rowCount, so every later call
        // returns false at once.
        if (curRow >= rowCount) return false;
        curCol++;
        if (curCol >= colCount) {
            curRow++;
            if (curRow >= rowCount) return false;
            curCol = 0;
        }
        return true;
    }

    @Override public int getRow() { return curRow; }
    @Override public int getCol() { return curCol; }
    /**
     * One past the flat index of the current row's last cell; at row 1 with 3 columns this is 6.
     */
    @Override public int getEndIndex() { return curRow * colCount + colCount; }

    @Override public void attach(FormulaEvaluator ev) { /* no-op */ }

    @Override public boolean isValid() { return true; }
    @Override public int getLastRow() { return rowCount - 1; }
    @Override public int getFirstRow() { return 0; }
    @Override public int getLastCol() { return colCount - 1; }
    @Override public int getFirstCol() { return 0; }
}
