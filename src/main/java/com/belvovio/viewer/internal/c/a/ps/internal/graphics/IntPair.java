package com.belvovio.viewer.internal.c.a.ps.internal.graphics;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.common.CloneableBase;

/**
 * This class stores a pair of integer values.
 */
public class IntPair extends CloneableBase {
    private int first;
    private int second;

    /**
     * Constructs an empty IntPair.
     */
    public IntPair() {
    }

    /**
     * Constructs the IntPair with given values.
     *
     * @param first  The first value of the pair
     * @param second The second value of pair
     */
    public IntPair(int first, int second) {
        setFirst(first);
        setSecond(second);
    }

    /**
     * Gets the first value of the pair.
     *
     * @return int The first value of the pair
     */
    public int getFirst() {
        return first;
    }

    public void setFirst(int value) {
        first = value;
    }

    /**
     * Gets the second value of the pair.
     *
     * @return int The second value of the pair
     */
    public int getSecond() {
        return second;
    }

    public void setSecond(int value) {
        second = value;
    }

    /**
     * Copies all members of this IntPair into the given one.
     */
    public void copyTo(IntPair rhs) {
        rhs.setFirst(getFirst());
        rhs.setSecond(getSecond());
    }

    public IntPair deepClone() {
        // This is a new instance, and copyTo fills both ints, so the clone shares no state with
        // the original.
        IntPair dst = new IntPair();
        copyTo(dst);
        return dst;
    }

    @Override
    public Object clone() {
        return deepClone();
    }

    private boolean equalsPair(IntPair other) {
        return other.getFirst() == getFirst() && other.getSecond() == getSecond();
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        } else if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof IntPair)) {
            return false;
        }
        return equalsPair((IntPair) obj);
    }

    public static boolean areEqual(IntPair lhs, IntPair rhs) {
        // lhs must not be null, because equals is called on it.
        return lhs.equals(rhs);
    }

    @Override
    public int hashCode() {
        // Equal pairs always hash equally. Example: (1,2) gives 31*1+2 = 33.
        return 0x1f * first + second;
    }

    @Override
    public Object Clone() {
        // Clone and clone both return deepClone, so either name yields a new IntPair.
        return deepClone();
    }

    @Override
    public void CloneTo(Object obj) {
        // This throws ClassCastException if obj is not an IntPair.
        copyTo((IntPair) obj);
    }
}
