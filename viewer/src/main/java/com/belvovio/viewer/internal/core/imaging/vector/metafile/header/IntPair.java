/*
 * Holds two ints fixed by the constructor and exposed through getters, with no way to change them
 * afterwards.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.header;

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
