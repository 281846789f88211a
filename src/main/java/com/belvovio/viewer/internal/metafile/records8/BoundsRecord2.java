/*
 * Record holding one Rect2 bounds value, with equality and hashing that combine the base record's
 * state with that rectangle.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class BoundsRecord2 extends ValueRecord {
    private Rect2 bounds;

    public BoundsRecord2(DocumentObject parent) {
        super(parent);
    }

    public final Rect2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(Rect2 value) {
        this.bounds = value;
    }

    protected final boolean isEqualTo(BoundsRecord2 record) {
        return super.baseEquals(record) && ObjectUtils.equalsValue(this.bounds, record.bounds);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((BoundsRecord2) other);
    }

    @Override
    public int hashCode() {
        // Java binds * before ^, so this is (base hash * 397) ^ bounds hash; e.g. base 1 and
        // bounds hash 5 give 397 ^ 5 = 392, and a null bounds adds 0.
        return super.hashCode() * 397 ^ (this.bounds != null ? this.bounds.hashCode() : 0);
    }
}
