/*
 * Orders cell areas by start column, then by start row, so areas sort column by column.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Comparator;

class CellPositionComparator implements Comparator {
    int mode;

    CellPositionComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object x, Object y) {
        // Mode 1 compares the areas held by AreaEntry objects; any other mode casts the arguments
        // to CellArea. An area at column 2, row 9 sorts before one at column 3, row 0.
        CellArea first = this.mode == 1 ? ((AreaEntry)x).area : (CellArea)x;
        CellArea second = this.mode == 1 ? ((AreaEntry)y).area : (CellArea)y;
        if (first.startColumn > second.startColumn) {
            return 1;
        }
        if (first.startColumn < second.startColumn) {
            return -1;
        }
        if (first.startRow > second.startRow) {
            return 1;
        }
        if (first.startRow < second.startRow) {
            return -1;
        }
        return 0;
    }
}
