/*
 * Base for page elements. Bounds are read through final getters that call overridable read
 * methods, and each subclass supplies a drawable and a way to fold a parent transform into its
 * own.
 */
package com.belvovio.viewer.internal.drawing.elements;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.support.nodes.VisualNode;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

public abstract class PageElement extends VisualNode {

    protected PageElement(VisualNode parent) {
        super(parent);
    }

    /**
     * Subclasses that override readMaxBound and setMaxBound store bounds in their own fields,
     * leaving this one unused for them.
     */
    public final Vector3 getMaxBound() {
        return readMaxBound();
    }
    private Vector3 maxBound;

    protected Vector3 readMaxBound() {
        return maxBound;
    }

    protected void setMaxBound(Vector3 maxBound) {
        this.maxBound = maxBound;
    }

    public final Vector3 getMinBound() {
        return readMinBound();
    }
    private Vector3 minBound;

    protected Vector3 readMinBound() {
        return minBound;
    }

    protected void setMinBound(Vector3 minBound) {
        this.minBound = minBound;
    }

    public abstract DwfWhipDrawable createDrawable();

    abstract void appendTransform(Matrix2 transform);
}
