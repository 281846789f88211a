/*
 * EmptyRecord subtype holding an array of PointF2 rows and a separate row count; setRows does not
 * update rowCount, so callers must keep the two in step.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.c.a.t.b.imaging.PointF2;

public final class ImageTable extends EmptyRecord {

    private int rowCount;
    private PointF2[] rows;

    public final int getRowCount() {
        return this.rowCount;
    }

    public final void setRowCount(int value) {
        this.rowCount = value;
    }

    public final PointF2[] getRows() {
        return this.rows;
    }

    public final void setRows(PointF2[] value) {
        this.rows = value;
    }
}
