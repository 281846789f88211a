/*
 * Abstract formatter base that records a cell's row and column through setPosition, so subclasses
 * can read them via the protected getters when turning a DateValue into text.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.document.layout.system.arrays.DateValue;

abstract class CellFormatter {
    private int row;
    private int column;

    void setPosition(int row, int column) {
        setRow(row);
        setColumn(column);
    }

    protected int getRow() {
        return row;
    }

    private void setRow(int value) {
        row = value;
    }

    protected int getColumn() {
        return column;
    }

    private void setColumn(int value) {
        column = value;
    }

    abstract String formatValue(DateValue value);
}
