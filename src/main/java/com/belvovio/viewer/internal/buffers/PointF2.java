/*
 * Mutable single-precision point with value equality, a 16-bit packed hash, invariant-culture text
 * and copy-based cloning.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.calendars.Culture;
import com.belvovio.viewer.internal.collections2.TypedBase;

@ArrayMarker
public class PointF2 extends TypedBase {
    private static final PointF2 EMPTY = new PointF2();
    private float x;
    private float y;

    public PointF2() {
        super();
    }

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PointF2)) {
            return false;
        } else {
            PointF2 other = ((PointF2) obj).copy();
            // Besides equal coordinates, the types reported by ObjectUtils.getTypeOf for both
            // objects must match.
            return other.getX() == this.getX() && other.getY() == this.getY() && ObjectUtils.getTypeOf(other).equalsType(ObjectUtils.getTypeOf(this));
        }
    }

    @Override
    public int hashCode() {
        // Coordinates are truncated to int; x fills the upper 16 bits and the low 16 bits of y
        // fill the lower ones. So (3.7, 2.2) hashes to 196610, and points that differ only in
        // their fractions share a hash.
        return (int) this.x << 16 | (int) this.y & '\uffff';
    }

    @Override
    public String toString() {
        return StringUtils.formatWith(Culture.getInvariant(), "{{X={0}, Y={1}}}", this.x, this.y);
    }

    public void copyTo(PointF2 target) {
        target.x = this.x;
        target.y = this.y;
    }

    public PointF2 copy() {
        // copy, clone and Clone all return a new point with the same coordinates, so later changes
        // to either point leave the other untouched.
        PointF2 result = new PointF2();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
