/*
 * A header-based block pointing at a ShapeBase target, such as a Block, Frame or Triple2, plus an
 * independent integer count.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class ReferenceBlock extends HeaderBase {
    private ShapeBase target;

    public final ShapeBase getTarget() {
        return this.target;
    }

    public final void setTarget(ShapeBase value) {
        this.target = value;
    }

    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }
}
