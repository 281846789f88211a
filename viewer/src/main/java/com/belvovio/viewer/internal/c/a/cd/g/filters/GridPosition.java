package com.belvovio.viewer.internal.c.a.cd.g.filters;

/**
 * Defines a grid position.
 */
public final class GridPosition {
    // *** Fields ***
    private int column;
    private int row;

    /**
     * Gets column index.
     */
    public int getColumn() {
        return column;
    }

    /**
     * Sets column index.
     */
    public void setColumn(int value) {
        // No range check is made, so negative values are kept and written as given.
        column = value;
    }

    /**
     * Gets row index.
     */
    public int getRow() {
        return row;
    }

    /**
     * Sets row index.
     */
    public void setRow(int value) {
        row = value;
    }
}
