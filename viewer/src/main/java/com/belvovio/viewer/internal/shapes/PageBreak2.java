/*
 * A page break at one column covering a row span. A new break covers rows 0 to 65535 until its
 * setters change the span. PageBreakCollection2 creates, merges and shifts these breaks.
 */
package com.belvovio.viewer.internal.shapes;

public class PageBreak2 {
    private int startRow;
    private int endRow;
    private int column;

    PageBreak2(int col) {
        startRow = 0;
        endRow = 65535;
        column = col;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getEndRow() {
        return endRow;
    }

    void setStartRow(int value) {
        startRow = value;
    }

    void setEndRow(int value) {
        endRow = value;
    }

    public int getColumn() {
        return column;
    }

    void setColumn(int value) {
        column = value;
    }
}
