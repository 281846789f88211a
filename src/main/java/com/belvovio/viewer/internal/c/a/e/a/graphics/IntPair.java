package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 * Represents int pair structure.
 *
 * Supports cloning, value comparison, and value copying.
 */
public class IntPair extends CloneableBase {

    /**
     * There are no setters; values change only through copyTo on a destination.
     */
    private int first;
    private int second;

    /**
     * Structure default constructor.
     */
    public IntPair() {
    }

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Copies values of the current structure to the destination structure.
     *
     * @param another Destination structure.
     */
    public void copyTo(IntPair another) {
        // Overwrites both fields of the destination; a null destination throws.
        another.first = first;
        another.second = second;
    }

    /**
     * Returns a copy of this structure.
     *
     * @return Copy of this structure.
     */
    public IntPair copy() {
        IntPair another = new IntPair();
        copyTo(another);
        return another;
    }

    /**
     * Returns a copy of this structure.
     *
     * @return Copy of this structure.
     */
    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Checks that the current structure and the specified one have the same values.
     *
     * @param another Another structure.
     * @return true, if the current structure and the specified one have the
     * same values.
     */
    private boolean sameValues(IntPair another) {
        return another.first == first
                && another.second == second;
    }

    /**
     * Checks that the current structure and the specified object are of the
     * same type and have the same values.
     *
     * @param obj Another object.
     * @return true, if the current structure and the specified object are of
     * the same type and have the same values.
     */
    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // instanceof lets subclasses compare equal by value.
        if (!(obj instanceof IntPair)) {
            return false;
        }
        return sameValues((IntPair) obj);
    }

    /**
     * Returns hash code of the structure.
     *
     * @return Hash code of the structure.
     */
    @Override
    public int hashCode() {
        // Consistent with equals; e.g. (1, 2) gives 33. Overflow wraps, and distinct pairs can
        // collide, e.g. (1, 0) and (0, 31).
        return 31 * first + second;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object another) {
        // A non-IntPair argument throws ClassCastException.
        copyTo((IntPair) another);
    }

}
