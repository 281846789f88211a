/*
 * A SingleShapeGroup whose shape is reported as not filled; apart from that it matches FillRecord,
 * including the value 84.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

public final class NoFillRecord extends SingleShapeGroup {

    @Override
    protected boolean isFilled() {
        return false;
    }

    @Override
    public int getRecordCount() {
        return 84;
    }

}
