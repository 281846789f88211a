/*
 * Holds five long counts and a double ratio as a plain value object with copy, clone and
 * field-by-field equality.
 */
package com.belvovio.viewer.internal.u3d.io;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class Counts extends TypedBase implements Cloneable {
    public long first;
    public long second;
    public long third;
    public long fourth;
    public long fifth;
    public double ratio;

    public Counts() {
    }

    /**
     * Copies each field into an existing target; copy builds a new instance and fills it this way.
     */
    public void copyTo(Counts target) {
        target.first = first;
        target.second = second;
        target.third = third;
        target.fourth = fourth;
        target.fifth = fifth;
        target.ratio = ratio;
    }

    public Counts copy() {
        Counts dstObj = new Counts();
        copyTo(dstObj);
        return dstObj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Uses == on every field, so a NaN ratio makes a copy unequal to its source, while 0.0 and
     * -0.0 compare equal.
     */
    private boolean matches(Counts obj) {
        return obj.first == first
                && obj.second == second
                && obj.third == third
                && obj.fourth == fourth
                && obj.fifth == fifth
                && obj.ratio == ratio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Counts)) return false;
        return matches((Counts) o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // A target that is not a Counts throws ClassCastException.
        copyTo((Counts) target);
    }
}
