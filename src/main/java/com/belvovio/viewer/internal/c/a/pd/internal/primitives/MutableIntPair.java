/*
 * Holds two mutable int values and declares Cloneable, with static helpers that compare both
 * values exactly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

/**
 * Because the class implements Cloneable, Object.clone, when invoked, copies the two int fields
 * instead of throwing CloneNotSupportedException.
 */
public class MutableIntPair implements ConstructorLoader, Cloneable {
    private int first;
    private int second;

    public MutableIntPair(int x, int y) {
        setFirst(x);
        setSecond(y);
    }

    public static boolean equal(MutableIntPair p1, MutableIntPair p2) {
        return p1.getFirst() == p2.getFirst() && p1.getSecond() == p2.getSecond();
    }

    public static boolean notEqual(MutableIntPair p1, MutableIntPair p2) {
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
