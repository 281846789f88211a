/*
 * Record joining two ListItems with an int flags value that has only a setter. getLength sums
 * whichever items are present.
 */
package com.belvovio.viewer.internal.c.a.e.a.structures;

public class PairRecord extends com.belvovio.viewer.internal.c.a.e.a.structures.Record {

    private ListItem first;
    private ListItem second;
    private int flags;

    public PairRecord() {
    }

    public final void setFlags(int value) {
        flags = value;
    }

    public final ListItem getFirst() {
        return first;
    }

    public final void setFirst(ListItem value) {
        first = value;
    }

    public final ListItem getSecond() {
        return second;
    }

    public final void setSecond(ListItem value) {
        second = value;
    }

    /**
     * Gets pair length.
     */
    public int getLength() {
        // No header bytes are added, so a pair with both items null has length 0. Items of lengths
        // 28 and 20 give 48. A ListItem holding a PairRecord recurses back into this method.
        int result = 0;
        if (first != null) {
            result += first.getLength();
        }
        if (second != null) {
            result += second.getLength();
        }
        return result;
    }
}
