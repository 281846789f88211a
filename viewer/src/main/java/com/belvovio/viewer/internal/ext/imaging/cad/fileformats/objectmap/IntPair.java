/*
 * Holds a start and an end int; both are set once in the constructor because the setters are
 * private.
 */
package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.objectmap;

public class IntPair {

    private int start;
    private int end;

    public final int getStart() {
        return this.start;
    }

    private void setStart(int value) {
        this.start = value;
    }

    public final int getEnd() {
        return this.end;
    }

    private void setEnd(int value) {
        this.end = value;
    }

    public IntPair(int start, int end) {
        this.setStart(start);
        this.setEnd(end);
    }
}
