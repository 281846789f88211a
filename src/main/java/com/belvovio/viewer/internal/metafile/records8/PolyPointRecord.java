/*
 * Holds bounds, a flags value and an array of Point2 entries, with equality and hashing over all
 * three and the base state.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PolyPointRecord extends BoundedRecord {
    private Rect2 bounds;
    private long flags;
    private Point2[] transforms;

    public PolyPointRecord(DocumentObject parent) {
        super(parent);
    }

    public final Rect2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(Rect2 value) {
        this.bounds = value;
    }

    public final long getFlags() {
        return this.flags;
    }

    public final void setFlags(long value) {
        this.flags = value;
    }

    public final Point2[] getTransforms() {
        return this.transforms;
    }

    public final void setTransforms(Point2[] transforms) {
        // Stores the caller's array itself, so later edits to its elements change this record's
        // equality and hash.
        this.transforms = transforms;
    }

    protected final boolean isEqualTo(PolyPointRecord record) {
        // The arrays are compared through GeometryHelper.arraysEqual rather than by reference, so
        // two separately built arrays can still make records equal.
        return super.baseEquals(record) && ObjectUtils.equalsValue(this.bounds, record.bounds) && this.flags == record.flags && GeometryHelper.arraysEqual(this.transforms, record.transforms);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((PolyPointRecord) other);
    }

    @Override
    public int hashCode() {
        // A null array contributes 0; otherwise the array is wrapped by SystemArray and that
        // wrapper's hash is used, which has to agree with arraysEqual for equal records.
        return ((super.hashCode() * 397 ^ (this.bounds != null ? this.bounds.hashCode() : 0)) * 397 ^ (int) this.flags) * 397 ^ (this.transforms != null ? SystemArray.wrap(this.transforms).hashCode() : 0);
    }
}
