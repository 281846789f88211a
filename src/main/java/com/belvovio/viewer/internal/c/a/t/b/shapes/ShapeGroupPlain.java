/*
 * ShapeGroup variant whose items are read with the flag false; count 96.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

public final class ShapeGroupPlain extends ShapeGroup {

    @Override
    protected boolean isFlagged() {
        return false;
    }

    @Override
    public int getRecordCount() {
        return 96;
    }

}
