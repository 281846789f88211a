/*
 * An immutable-looking integer point that is really mutable only through copyTo. Equality and
 * hashing compare both coordinates, so equal points always hash alike. The clone, Clone and copy
 * methods all return a new independent point.
 */
package com.belvovio.viewer.internal.drawing10;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

public class IntPoint2 extends Container2 {
    private int pointX;
    private int pointY;

    public IntPoint2() {
    }

    public IntPoint2(int pointX, int pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    /**
     * Writes this point's coordinates into the given point, overwriting both of its fields. A null
     * target throws NullPointerException.
     */
    public void copyTo(IntPoint2 p) {
        p.pointX = pointX;
        p.pointY = pointY;
    }

    public IntPoint2 copy() {
        IntPoint2 clone = new IntPoint2();
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsPoint(IntPoint2 obj) {
        return obj.pointX == pointX && obj.pointY == pointY;
    }

    @Override
    public boolean equals(java.lang.Object obj) {
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (!(obj instanceof IntPoint2)) return false;
        return equalsPoint((IntPoint2) obj);
    }

    @Override
    public int hashCode() {
        // Hash of (1, 2) is 31 * 1 + 2 = 33. Swapped coordinates usually give different hashes:
        // (2, 1) gives 63.
        return 31 * pointX + pointY;
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
