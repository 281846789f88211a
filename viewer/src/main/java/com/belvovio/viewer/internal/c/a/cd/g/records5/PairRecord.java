/*
 * Holds two ints, first and second, each stored and returned unchanged with no relation enforced
 * between them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records5;

public class PairRecord extends BaseRecord {
    private int first;
    private int second;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
