package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

/**
 * Represents a triple of integers Used for the chunk type, length values
 */
public class IntTriple {

    private int first;

    public int getFirst() {
        return first;
    }

    public void setFirst(int value) {
        first = value;
    }
    private int second;

    public int getSecond() {
        return second;
    }

    public void setSecond(int value) {
        second = value;
    }
    private int third;

    public int getThird() {
        return third;
    }

    public void setThird(int value) {
        third = value;
    }
}
