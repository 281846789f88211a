package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

/**
 * A grid of drawing cells.
 */
class CellGrid {

    /**
     * The caller's array is kept, not copied, and getRow and setRow share row arrays with callers,
     * so changes on either side show up in the other.
     */
    private final String[][] cells;

    /**
     * Creates a new cell grid.
     *
     * @param cells
     *            String cells.
     */
    public CellGrid(
            String[][] cells) {
        // A null grid is rejected here, so later lookups can only fail on bad indexes.
        if (cells == null) {
            throw new ArgumentNullException3("coordinates");
        }
        this.cells = cells;
    }

    /**
     * Returns a row.
     *
     * @param rowIndex
     *            Row index.
     * @return Row.
     */
    public final String[] getRow(int rowIndex) {
        return cells[rowIndex];
    }

    /**
     * Replaces a row.
     *
     * @param rowIndex
     *            Row index.
     * @param row
     *            Row.
     */
    public final void setRow(int rowIndex, String[] row) {
        cells[rowIndex] = row;
    }

    /**
     * Returns a string from the cell.
     *
     * @param rowIndex
     *            Row index.
     * @param colIndex
     *            Column index.
     * @return Extracted value.
     */
    public final String getCell(int rowIndex, int colIndex) {
        // Each value passes through HeadingElement.stripQuestionMark, so this can differ from the
        // raw entry returned by getRow.
        return HeadingElement.stripQuestionMark(cells[rowIndex][colIndex]);
    }

    /**
     * Returns a character from the cell.
     *
     * @param rowIndex
     *            Row index.
     * @param colIndex
     *            Column index.
     * @param charIndex
     *            Character index.
     * @return Character at index.
     */
    public final char getCellChar(int rowIndex, int colIndex, int charIndex) {
        // charIndex is checked against the stripped value, not the raw cell text.
        return getCell(rowIndex, colIndex).charAt(charIndex);
    }
}
