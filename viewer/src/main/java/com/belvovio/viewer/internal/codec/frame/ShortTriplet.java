/*
 * Holds three short values with plain accessors. Values are stored as given; any value above 32767
 * must already have wrapped to a negative short before it is set.
 */
package com.belvovio.viewer.internal.codec.frame;

public class ShortTriplet {
    private short first;

    public short getFirst() {
        return this.first;
    }

    public void setFirst(short first) {
        this.first = first;
    }

    private short second;

    public short getSecond() {
        return this.second;
    }

    public void setSecond(short second) {
        this.second = second;
    }

    private short third;

    public short getThird() {
        return this.third;
    }

    public void setThird(short third) {
        this.third = third;
    }
}
