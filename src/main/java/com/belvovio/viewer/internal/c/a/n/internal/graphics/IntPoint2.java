package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.flags.CloneBase;

/**
 * Integer point.
 */
public class IntPoint2 extends CloneBase {

    private int x;

    private int y;

    /**
     * Initializes a new instance of the {@link IntPoint2} class
     */
    public IntPoint2() {
    }

    public IntPoint2 copy() {
        IntPoint2 p = new IntPoint2();
        copyTo(p);
        return p;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Copies this instance.
     *
     * @param output The output point.
     */
    public void copyTo(IntPoint2 output) {
        // Overwrites both coordinates of output; a null output throws NullPointerException.
        output.x = x;
        output.y = y;
    }

    private boolean sameCoordinates(IntPoint2 that) {
        return that.x == this.x && that.y == this.y;
    }

    /**
     * Indicates whether the current object is equal to another object of the same type.
     *
     * @param obj An object to compare with this object.
     * @return true if the current object is equal to the other parameter; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, equals(null) fails with AssertionError; without them it returns
        // false on the next check.
        assert obj != null;
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntPoint2)) {
            return false;
        }
        return sameCoordinates((IntPoint2) obj);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
     */
    @Override
    public int hashCode() {
        // Consistent with equals, since equal coordinates give equal hashes. Different points can
        // collide: (1,2) and (0,33) both hash to 33.
        return (31 * x) + y;
    }

    /**
     * Both Clone and clone return an independent copy made through copyTo.
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
