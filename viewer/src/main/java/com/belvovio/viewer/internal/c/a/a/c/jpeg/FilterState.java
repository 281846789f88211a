/*
 * Holds five independent int values with plain getters and setters; each starts at 0, and nothing
 * here checks them or links them to each other. The class gives them no meaning beyond their
 * order, so callers decide what each one holds.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

public class FilterState {
    private int first;
    private int second;
    private int third;
    private int fourth;
    private int fifth;

    public final int getFirst() {
        return first;
    }

    public final void setFirst(int value) {
        first = value;
    }

    public final int getSecond() {
        return second;
    }

    public final void setSecond(int value) {
        second = value;
    }

    public final int getThird() {
        return third;
    }

    public final void setThird(int value) {
        third = value;
    }

    public final int getFourth() {
        return fourth;
    }

    public final void setFourth(int value) {
        fourth = value;
    }

    public final int getFifth() {
        return fifth;
    }

    public final void setFifth(int value) {
        fifth = value;
    }
}
