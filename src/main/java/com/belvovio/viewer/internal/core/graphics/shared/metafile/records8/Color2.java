/*
 * Record holding a single origin point. Its text form, equality and hash each extend the inherited
 * ones with that point.
 */
package com.belvovio.viewer.internal.core.graphics.shared.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;

public class Color2 extends ArrayBase {
    private Point2 origin;

    public Color2(RecordBase sourceRecord) {
        super(sourceRecord);
    }

    public final Point2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Point2 value) {
        this.origin = value;
    }

    @Override
    public String toString() {
        // The origin is passed as an object, so its own text form, or null, fills the second
        // placeholder after the inherited description.
        return StringUtil.format("{0}, Origin: {1}", new Object[]{super.toString(), getOrigin()});
    }

    protected final boolean fieldsEqual(Color2 other) {
        // The origin is compared by value through ObjectUtils.equalsValue, not by reference.
        return super.fieldsEqual(other) && ObjectUtils.equalsValue(this.origin, other.origin);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            // The runtime types must match exactly, so a subclass is never equal and the cast
            // below is only reached for another Color2.
            return false;
        }
        return fieldsEqual((Color2) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null origin contributes 0, so with an inherited hash h and a null origin the result is
        // h*397.
        result = (result * 397) ^ ((this.origin != null) ? this.origin.hashCode() : 0);
        return result;
    }
}
