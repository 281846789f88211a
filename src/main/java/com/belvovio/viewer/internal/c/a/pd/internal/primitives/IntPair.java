/*
 * Holds two int values, with static equality helpers that compare them with exact integer ==, with
 * no areEqual helper involved.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

public class IntPair implements ConstructorLoader {
    private int first;
    private int second;

    public IntPair(int x, int y) {
        setFirst(x);
        setSecond(y);
    }

    /**
     * For example, (3, 4) and (3, 5) give false because the second components differ, and passing
     * the same instance twice gives true.
     */
    public static boolean equal(IntPair p1, IntPair p2) {
        return p1.getFirst() == p2.getFirst() && p1.getSecond() == p2.getSecond();
    }

    public static boolean notEqual(IntPair p1, IntPair p2) {
        return !equal(p1, p2);
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int value) {
        first = value;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int value) {
        second = value;
    }
}
