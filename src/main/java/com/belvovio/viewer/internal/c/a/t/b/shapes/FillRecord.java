/*
 * A SingleShapeGroup whose shape is reported as filled; it returns the same count as NoFillRecord.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

public final class FillRecord extends SingleShapeGroup {

    @Override
    protected boolean isFilled() {
        return true;
    }

    @Override
    public int getRecordCount() {
        return 84;
    }
}
