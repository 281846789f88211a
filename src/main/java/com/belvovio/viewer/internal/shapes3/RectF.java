/*
 * A mutable box of five floats (left, top, right, bottom, depth) with value equality. copy, clone
 * and Clone each build a new instance and fill it through copyTo, while equals and hashCode both
 * use all five fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

class RectF extends AbstractValueProvider {
    public float left;
    public float top;
    public float right;
    public float bottom;
    public float depth;

    public RectF() {
    }

    /**
     * Overwrites every field of target, so the target needs no prior reset.
     */
    public void copyTo(RectF target) {
        target.left = this.left;
        target.top = this.top;
        target.right = this.right;
        target.bottom = this.bottom;
        target.depth = this.depth;
    }

    public RectF copy() {
        RectF clone = new RectF();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Uses float ==, so 0.0f and -0.0f compare equal, and a NaN field makes two otherwise equal
     * boxes unequal.
     */
    private boolean equalsValues(RectF other) {
        return ((other.left == this.left) 
            && (other.top == this.top)) 
            && (other.right == this.right) 
            && (other.bottom == this.bottom)
            && (other.depth == this.depth);
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(
            this.left, this.top, 
            this.right, this.bottom, 
            this.depth);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        } else {
            // instanceof also accepts subclasses of RectF and compares only the five fields.
            return !(other instanceof RectF) ? 
                false 
                : this.equalsValues((RectF)other);
        }
    }

    /**
     * Behaves exactly like clone, returning a new copy.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
