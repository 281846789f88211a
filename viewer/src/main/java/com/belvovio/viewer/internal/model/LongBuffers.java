/*
 * Holds four long arrays and seven int values. The first two arrays are created with 33 entries
 * each and can't be replaced from outside, while the last two start null and are supplied through
 * setters.
 */
package com.belvovio.viewer.internal.model;

public class LongBuffers {

    /**
     * Allocates primary and secondary here; tertiary and quaternary stay null until set, so
     * getQuaternary returns null on a new instance.
     */
    public LongBuffers() {
        this.setPrimary(new long[33]);
        this.setSecondary(new long[33]);
    }

    private long[] primary;

    /**
     * Elements can be changed through the returned array, but the array itself stays the one with
     * 33 entries because setPrimary is private.
     */
    public final long[] getPrimary() {
        return this.primary;
    }

    private void setPrimary(long[] value) {
        this.primary = value;
    }

    private long[] secondary;

    public final long[] getSecondary() {
        return this.secondary;
    }

    private void setSecondary(long[] value) {
        this.secondary = value;
    }

    private long[] tertiary;

    public final void setTertiary(long[] value) {
        this.tertiary = value;
    }

    private long[] quaternary;

    public final long[] getQuaternary() {
        return this.quaternary;
    }

    public final void setQuaternary(long[] value) {
        this.quaternary = value;
    }

    private int first;

    public final void setFirst(int value) {
        this.first = value;
    }

    private int second;

    public final void setSecond(int value) {
        this.second = value;
    }

    private int third;

    public final void setThird(int value) {
        this.third = value;
    }

    private int fourth;

    public final int getFourth() {
        return this.fourth;
    }

    public final void setFourth(int value) {
        this.fourth = value;
    }

    private int fifth;

    public final int getFifth() {
        return this.fifth;
    }

    public final void setFifth(int value) {
        this.fifth = value;
    }

    private int sixth;

    public final void setSixth(int value) {
        this.sixth = value;
    }

    private int seventh;

    public final int getSeventh() {
        return this.seventh;
    }

    public final void setSeventh(int value) {
        this.seventh = value;
    }

}
