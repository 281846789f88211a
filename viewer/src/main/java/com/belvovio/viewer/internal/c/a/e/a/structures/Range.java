/*
 * Stores start and end integers. Nothing here checks that start does not exceed end.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class Range extends Record {
    private int start;

    public final int getStart() {
        return this.start;
    }

    public final void setStart(int value) {
        this.start = value;
    }

    private int end;

    public final int getEnd() {
        return this.end;
    }

    public final void setEnd(int value) {
        this.end = value;
    }
}
