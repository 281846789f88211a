/*
 * Holds two int coordinates, storing x as first and y as second, with static helpers that compare
 * both exactly with ==.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

public class IntPoint implements ConstructorLoader {
    private int first;
    private int second;

    public IntPoint(int x, int y) {
        setFirst(x);
        setSecond(y);
    }

    /**
     * This compares values, not identity, so two separate instances built from (1, 2) are equal. A
     * null argument throws NullPointerException.
     */
    public static boolean equal(IntPoint p1, IntPoint p2) {
        return p1.getFirst() == p2.getFirst() && p1.getSecond() == p2.getSecond();
    }

    public static boolean notEqual(IntPoint p1, IntPoint p2) {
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
