/*
 * Holds one Cursor matrix that setMatrix fills in place with cloneTo, so getMatrix returns the
 * same instance throughout. The closed state comes from flag 14.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;

public class MatrixPathRecord extends DrawingRecordBase {
    private Cursor matrix = new Cursor();

    public MatrixPathRecord(RecordBase header) {
        super(header);
    }

    public final boolean isClosed() {
        return this.isFlagSet(14);
    }

    public final Cursor getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(Cursor value) {
        value.cloneTo(this.matrix);
    }
}
