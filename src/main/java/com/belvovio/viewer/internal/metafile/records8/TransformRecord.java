/*
 * Holds one Point2 transform created with the record, exposed only through its getter, and folded
 * into equality and hashing.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class TransformRecord extends DocumentObject {
    /**
     * With no setter, callers change the transform by editing the returned object in place; that
     * instance is shared, not a copy.
     */
    private Point2 transform = new Point2();

    public TransformRecord(DocumentObject parent) {
        super(parent);
    }

    public final Point2 getTransform() {
        return this.transform;
    }

    protected final boolean isEqualTo(TransformRecord record) {
        return super.baseEquals(record) && ObjectUtils.equalsValue(this.transform, record.transform);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((TransformRecord) other);
    }

    @Override
    public int hashCode() {
        // Edits to the point change this hash, so a record already used as a hash key can no
        // longer be found after one.
        return super.hashCode() * 397 ^ (this.transform != null ? this.transform.hashCode() : 0);
    }
}
