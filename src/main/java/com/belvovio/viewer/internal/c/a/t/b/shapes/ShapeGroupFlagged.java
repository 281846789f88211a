/*
 * ShapeGroup variant whose items are read with the flag true; count 97.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

public final class ShapeGroupFlagged extends ShapeGroup {

    @Override
    protected boolean isFlagged() {
        return true;
    }

    @Override
    public int getRecordCount() {
        return 97;
    }

}
