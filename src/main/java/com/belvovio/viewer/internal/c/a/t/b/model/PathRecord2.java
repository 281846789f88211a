/*
 * Record grouping a Matrix2 transform, one FloatData segment and a BoundsRecord. The setters store
 * the given references directly, so later changes to those objects show through this record, and
 * null is accepted.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2;

public class PathRecord2 extends AbstractRecord {

    private Matrix2 transform;
    private FloatData segment;
    private BoundsRecord bounds;

    public final Matrix2 getTransform() {
        return this.transform;
    }

    public final void setTransform(Matrix2 value) {
        this.transform = value;
    }

    public final FloatData getSegment() {
        return this.segment;
    }

    public final void setSegment(FloatData value) {
        this.segment = value;
    }

    public final BoundsRecord getBounds() {
        return this.bounds;
    }

    public final void setBounds(BoundsRecord value) {
        this.bounds = value;
    }
}
