/*
 * Refers to a ShapeRecord target plus an int index; the index is stored as given and is not
 * checked against the shape's count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class TargetRecord extends RecordBase {
    private ShapeRecord target;
    private int index;

    public final ShapeRecord getTarget() {
        return target;
    }

    public final void setTarget(ShapeRecord value) {
        target = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }
}
