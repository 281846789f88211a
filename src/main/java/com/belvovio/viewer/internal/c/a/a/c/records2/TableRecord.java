/*
 * Table entry holding counts of fields, rows and columns, cell points, column widths, an int flags
 * value, a border matrix and a title. Every setter stores its argument as given, with arrays and
 * the string kept by reference. No method checks that the counts agree with the array lengths. The
 * sorted flag comes from bit 15 of the extended flags, which is separate from the value getFlags
 * returns.
 */
package com.belvovio.viewer.internal.c.a.a.c.records2;

import com.belvovio.viewer.internal.buffers.AffineMatrix;
import com.belvovio.viewer.internal.buffers.PointF2;

public class TableRecord extends ObjectRecordBase {
    private int fieldCount;
    private int rowCount;
    private int columnCount;
    private PointF2[] cells;
    private short[] widths;
    /**
     * Kept apart from the extended flags; setFlags changes only this field, so it never affects
     * what isSorted reports.
     */
    private int flagValue;
    private AffineMatrix border;
    private String title;

    public TableRecord(FormatBase context) {
        super(context);
    }

    public final int getFieldCount() {
        return this.fieldCount;
    }

    public final void setFieldCount(int value) {
        this.fieldCount = value;
    }

    public final int getRowCount() {
        return this.rowCount;
    }

    public final void setRowCount(int value) {
        this.rowCount = value;
    }

    public final int getColumnCount() {
        return this.columnCount;
    }

    public final void setColumnCount(int value) {
        this.columnCount = value;
    }

    public final PointF2[] getCells() {
        return this.cells;
    }

    public final void setCells(PointF2[] cells) {
        // Stores the array itself; nothing compares its length with rowCount or columnCount, so
        // for example 3 rows and 4 columns with 5 cells is accepted.
        this.cells = cells;
    }

    public final short[] getWidths() {
        return this.widths;
    }

    public final void setWidths(short[] value) {
        // The array is shared with the caller, so later writes to it show through getWidths.
        this.widths = value;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final boolean isSorted() {
        return this.testBit(15);
    }

    public final int getFlags() {
        return this.flagValue;
    }

    public final void setFlags(int value) {
        this.flagValue = value;
    }

    public final AffineMatrix getBorder() {
        return this.border;
    }

    public final void setBorder(AffineMatrix border) {
        this.border = border;
    }
}
