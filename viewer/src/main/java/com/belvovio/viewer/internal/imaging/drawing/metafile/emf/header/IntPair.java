/*
 * Holds two ints fixed by the constructor and exposed only through getters, so a pair never
 * changes.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.emf.header;

public class IntPair {
    private int first;
    private int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
