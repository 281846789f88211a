package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.drawing9.PointF2;

/**
 * Group that stores a row count beside an array of PointF2 cells; the two are set independently,
 * so nothing ties rowCount to the array length.
 */
public final class Table extends Group {
    private int rowCount;
    private PointF2[] cells;

    public final int getRowCount() {
        return this.rowCount;
    }

    public final void setRowCount(int value) {
        this.rowCount = value;
    }

    public final PointF2[] getCells() {
        return this.cells;
    }

    public final void setCells(PointF2[] value) {
        this.cells = value;
    }
}
