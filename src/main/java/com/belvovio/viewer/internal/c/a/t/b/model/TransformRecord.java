/*
 * Record pairing a Matrix2 transform with an array of FloatData segments. Both references are
 * stored and returned as they are, so the caller's array stays shared with this record.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

import com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2;

public final class TransformRecord extends AbstractRecord {

    private Matrix2 transform;
    private FloatData[] segments;

    public final Matrix2 getTransform() {
        return this.transform;
    }

    public final void setTransform(Matrix2 value) {
        this.transform = value;
    }

    public final FloatData[] getSegments() {
        return this.segments;
    }

    public final void setSegments(FloatData[] value) {
        this.segments = value;
    }
}
