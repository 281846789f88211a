/*
 * Pairs a Cursor with a float gap as a value, with copy, hashing and equality based on both
 * fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Value holding a cursor and a gap.
 */
class SizedSlot extends AbstractValueProvider {
    public Cursor size;
    public float gap;

    public SizedSlot() {
    }

    public SizedSlot(Cursor size, float gap) {
        this.size = size;
        this.gap = gap;
    }

    /**
     * Only the Cursor reference is assigned, so the source and the copy share one Cursor object.
     */
    public void copyTo(SizedSlot b) {
        b.size = size;
        b.gap = gap;
    }

    public SizedSlot copy() {
        SizedSlot clone = new SizedSlot();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public java.lang.Object clone() {
        return this.copy();
    }

    private boolean sameAs(SizedSlot comp) {
        // The gap is compared with ==, so a slot whose gap is NaN equals another slot only through
        // the reference check in equals.
        return ObjectUtils.equalsValue(comp.size, this.size) && comp.gap == this.gap;
    }

    @Override
    public int hashCode() {
        return HashUtil.combine(this.size, this.gap);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return obj instanceof SizedSlot && this.sameAs((SizedSlot) obj);
        }
    }

    /**
     * Both clone and Clone return copy(), so they behave the same.
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
