package com.belvovio.viewer.internal.metafile.records6;

/** A simple pair class.*/
public final class IntPair extends ParseException2 {
    /**
     * Both values start at 0 and are set independently, with no checks.
     */
    private int first;
    private int second;

    /** Gets the first.*/
    public int getFirst() {
        return first;
    }

    /** Sets the first.*/
    public void setFirst(int first) {
        this.first = first;
    }

    /** Gets the second.*/
    public int getSecond() {
        return second;
    }

    /** Sets the second.*/
    public void setSecond(int second) {
        this.second = second;
    }
}
