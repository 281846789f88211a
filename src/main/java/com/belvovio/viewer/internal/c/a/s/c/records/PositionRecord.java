/*
 * Position record of type 1 that exposes the inherited offset, row index and column index through
 * plain getters and setters.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class PositionRecord extends PositionBase {
    public PositionRecord() {
        // The type is set to 1 once, at construction.
        setType(1);
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    public int getRowIndex() {
        return this.rowIndex;
    }

    public void setRowIndex(int value) {
        this.rowIndex = value;
    }

    public int getColumnIndex() {
        return this.columnIndex;
    }

    public void setColumnIndex(int value) {
        this.columnIndex = value;
    }
}
