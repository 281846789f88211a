package com.belvovio.viewer.internal.metafile.records6;

/** A simple triple class.*/
public final class IntTriple extends ParseException2 {
    /**
     * All three values start at 0. Each setter changes only its own field, and nothing is
     * validated.
     */
    private int first;
    private int second;
    private int third;

    /** Gets the first.*/
    public int getFirst() {
        return this.first;
    }

    /** Sets the first.*/
    public void setFirst(int first) {
        this.first = first;
    }

    /** Gets the second.*/
    public int getSecond() {
        return this.second;
    }

    /** Sets the second.*/
    public void setSecond(int second) {
        this.second = second;
    }

    /** Gets the third.*/
    public int getThird() {
        return this.third;
    }

    /** Sets the third.*/
    public void setThird(int third) {
        this.third = third;
    }
}
