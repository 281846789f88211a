/*
 * A ShapeBase with three integers that can each be read and written. Unlike Triplet, which extends
 * Record2, its values can be read back, and it can serve as a ReferenceBlock target.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public final class Triple2 extends ShapeBase {
    private int first;

    public final int getFirst() {
        return this.first;
    }

    public final void setFirst(int value) {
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
