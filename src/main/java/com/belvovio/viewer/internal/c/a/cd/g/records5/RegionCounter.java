/*
 * Adds two short values to the rectangle that RegionHolder keeps; both are stored and returned
 * unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class RegionCounter extends RegionHolder {

    private short first;
    private short second;

    public short getFirst() {
        return first;
    }

    public void setFirst(short first) {
        this.first = first;
    }

    public short getSecond() {
        return second;
    }

    public void setSecond(short second) {
        this.second = second;
    }
}
