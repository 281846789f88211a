/*
 * Holds one DrawingContainer target; copyFrom replaces it with the source target's copy(), or with
 * null when the source has no target.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class OutlineHolder extends LayoutBase {
    private DrawingContainer target;

    public final DrawingContainer getTarget() {
        return target;
    }

    public final void setTarget(DrawingContainer value) {
        target = value;
    }

    public final void copyFrom(OutlineHolder source) {
        if (source.target != null) {
            target = source.target.copy();
        } else {
            target = null;
        }
    }
}
