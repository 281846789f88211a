/*
 * Record linking two Records and an index; its size is the sum of its members' sizes.
 */
package com.belvovio.viewer.internal.c.a.t.b.model;

public class RecordPair extends AbstractRecord {
    private Record first;
    private Record second;
    private int index;

    public final void setIndex(int value) {
        index = value;
    }

    public final Record getFirst() {
        return first;
    }

    public final void setFirst(Record value) {
        first = value;
    }

    public final Record getSecond() {
        return second;
    }

    public final void setSecond(Record value) {
        second = value;
    }

    /**
     * Null members add 0, so an empty pair measures 0; members of 20 and 4 bytes give 24. The
     * index adds nothing to the size.
     */
    public int computeSize() {
        int size = 0;
        if (first != null) {
            size += first.computeSize();
        }
        if (second != null) {
            size += second.computeSize();
        }
        return size;
    }
}
