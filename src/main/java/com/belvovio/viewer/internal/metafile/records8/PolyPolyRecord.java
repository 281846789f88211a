/*
 * Same shape as PolyPointRecord but with Point16 points: bounds, flags and a point array, each set
 * without checks and all covered by equality and hashCode along with the base state.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point16;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PolyPolyRecord extends BoundedRecord {
    private Rect2 bounds;
    private long flags;
    private Point16[] points;

    public PolyPolyRecord(DocumentObject parent) {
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

    public final Point16[] getPoints() {
        return this.points;
    }

    public final void setPoints(Point16[] value) {
        // The array is kept by reference, not copied, so the caller and this record share it.
        this.points = value;
    }

    protected final boolean isEqualTo(PolyPolyRecord record) {
        return super.baseEquals(record) && ObjectUtils.equalsValue(this.bounds, record.bounds) && this.flags == record.flags && GeometryHelper.arraysEqual(this.points, record.points);
    }

    @Override
    public boolean equals(Object other) {
        // Null and other-type arguments return false before the cast, so isEqualTo is reached only
        // after the type handles match.
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((PolyPolyRecord) other);
    }

    @Override
    public int hashCode() {
        // Each step is hash * 397 ^ field; the flags long keeps its low 32 bits, so flags
        // 0x1_0000_0000 hashes like 0.
        return ((super.hashCode() * 397 ^ (this.bounds != null ? this.bounds.hashCode() : 0)) * 397 ^ (int) this.flags) * 397 ^ (this.points != null ? SystemArray.wrap(this.points).hashCode() : 0);
    }
}
