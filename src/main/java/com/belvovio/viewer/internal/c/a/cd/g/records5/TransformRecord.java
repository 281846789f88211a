/*
 * Holds a TransformData from the shared drawing package on top of ValueRecord. It starts as a new
 * instance, and the accessors pass the reference through unchanged, so edits made through
 * getTransform change this record's transform.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class TransformRecord extends ValueRecord {
    private com.belvovio.viewer.internal.shared.graphics.drawing.support.objects.TransformData transform = new com.belvovio.viewer.internal.shared.graphics.drawing.support.objects.TransformData();

    public com.belvovio.viewer.internal.shared.graphics.drawing.support.objects.TransformData getTransform() {
        return this.transform;
    }

    public void setTransform(com.belvovio.viewer.internal.shared.graphics.drawing.support.objects.TransformData value) {
        this.transform = value;
    }
}
