/*
 * Record holding a RectangleF, starting as a new instance; both getter and setter pass the value
 * through Clone(), and a null argument to the setter throws NullPointerException.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.core.engine.render.graphics.imaging.RectangleF;

public class TransformHolder extends AbstractRecord {
    private RectangleF transform = new RectangleF();

    public final RectangleF getTransform() {
        return transform.Clone();
    }

    public final void setTransform(RectangleF value) {
        transform = value.Clone();
    }
}
