/*
 * Holds a cell range with a count set to rows times columns (3 by 4 gives 12) and two status
 * flags.
 */
package com.belvovio.viewer.internal.shapes;

class BufferState {

    final CellRange source;
    int pixelCount;
    boolean finished = false;
    boolean active = true;

    BufferState(CellRange range) {
        this.source = range;
        this.pixelCount = range.getRowCount() * range.getColumnCount();
    }

    void reset() {
    }
}
