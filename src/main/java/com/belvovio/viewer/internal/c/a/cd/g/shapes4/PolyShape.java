/*
 * Holds one float vertex array on a StyleElement and renders as PointArrayPoints, built over a
 * copy of itself.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PointArrayPoints;
import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class PolyShape extends StyleElement {
    private float[] vertices;

    public PolyShape() {
    }

    /**
     * Runs StyleElement's copy, then shares the source's vertex array rather than cloning it.
     */
    PolyShape(PolyShape o) {
        super(o);
        setVertices(o.getVertices());
    }

    public final float[] getVertices() {
        return vertices;
    }

    public final void setVertices(float[] vertices) {
        this.vertices = vertices;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        // The drawable gets its own copy of this shape.
        return new PointArrayPoints(new PolyShape(this));
    }
}
