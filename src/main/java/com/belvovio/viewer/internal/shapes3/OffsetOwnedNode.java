/*
 * Adds two plain properties to ElementStyleBase: a long offset and the owning DrawingContainer.
 * Each has a getter and setter and no checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class OffsetOwnedNode extends ElementStyleBase {
    private long offset;
    private DrawingContainer owner;

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final DrawingContainer getOwner() {
        return owner;
    }

    public final void setOwner(DrawingContainer value) {
        this.owner = value;
    }
}
