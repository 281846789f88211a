/*
 * Holds three ints: the first is fixed at construction, and the other two start at 0 and can
 * change.
 */
package com.belvovio.viewer.internal.model;

public class IntTriple {

    public IntTriple(int first) {
        this.setFirst(first);
    }

    private int first;

    public final int getFirst() {
        return this.first;
    }

    /**
     * Private, so first can only be set by the constructor.
     */
    private void setFirst(int value) {
        this.first = value;
    }

    private int second;

    public final int getSecond() {
        return this.second;
    }

    public final void setSecond(int value) {
        this.second = value;
    }

    private int third;

    public final int getThird() {
        return this.third;
    }

    public final void setThird(int value) {
        this.third = value;
    }

}
