/*
 * Holds an int mode, start and end Cursor matrices and an int count, with closed read from flag
 * 14. Both matrices are allocated once and then overwritten in place by cloneTo, so their getters
 * keep returning the same instances. A null argument to either setter throws NullPointerException.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;

public class TwoMatrixPathRecord extends DrawingRecordBase {
    private int mode;
    private Cursor startMatrix = new Cursor();
    private Cursor endMatrix = new Cursor();
    private int count;

    public TwoMatrixPathRecord(RecordBase header) {
        super(header);
    }

    public final boolean isClosed() {
        return this.isFlagSet(14);
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final Cursor getStartMatrix() {
        return this.startMatrix;
    }

    public final void setStartMatrix(Cursor value) {
        value.cloneTo(this.startMatrix);
    }

    public final Cursor getEndMatrix() {
        return this.endMatrix;
    }

    public final void setEndMatrix(Cursor value) {
        value.cloneTo(this.endMatrix);
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }
}
