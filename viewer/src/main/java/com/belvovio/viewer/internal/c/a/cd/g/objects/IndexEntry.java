/*
 * Holds three mutable properties, an int index, an int count and a long offset, each with a plain
 * getter and a setter that checks nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.objects;

public class IndexEntry {
    private int index;
    private int count;
    private long offset;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }
}
