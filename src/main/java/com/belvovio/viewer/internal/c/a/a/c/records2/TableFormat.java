/*
 * Table settings: column and row counts, cell padding, a SystemArray fill style, a RectangleF2 of
 * border effects, and header, banded and wrapped flags from extended-flag bits 14, 13 and 11.
 * Unlike the other rectangle holders here, the border rectangle goes in and out only through
 * copy(), never as the field itself.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.RectangleF2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class TableFormat extends BaseRecordA {
    private int columnCount;
    private int rowCount;
    private RectangleF2 borderEffects = new RectangleF2();
    private int cellPadding;
    private SystemArray fillStyle;

    public TableFormat(FormatBase owner) {
        super(owner);
    }

    public final boolean hasHeader() {
        return testBit(14);
    }

    public final boolean isBanded() {
        return testBit(13);
    }

    public final boolean isWrapped() {
        return testBit(11);
    }

    public final int getColumnCount() {
        return columnCount;
    }
    public final void setColumnCount(int value) {
        columnCount = value;
    }

    public final int getRowCount() {
        return rowCount;
    }
    public final void setRowCount(int value) {
        rowCount = value;
    }

    public final RectangleF2 getBorderEffects() {
        return borderEffects.copy();
    }
    public final void setBorderEffects(RectangleF2 value) {
        // A null value throws NullPointerException from the copy() call and keeps the previous
        // rectangle.
        borderEffects = value.copy();
    }

    public final int getCellPadding() {
        return cellPadding;
    }
    public final void setCellPadding(int value) {
        cellPadding = value;
    }

    public final SystemArray getFillStyle() {
        return fillStyle;
    }
    public final void setFillStyle(SystemArray value) {
        fillStyle = value;
    }
}
