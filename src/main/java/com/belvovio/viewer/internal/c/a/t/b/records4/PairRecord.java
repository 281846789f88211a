/*
 * BaseElement record holding two RectangleF2 values, a count and a depth, with isEnabled reading
 * flag bit 14.
 */
package com.belvovio.viewer.internal.c.a.t.b.records4;

import com.belvovio.viewer.internal.c.a.t.b.imaging.RectangleF2;

public class PairRecord extends BaseElement {
    public PairRecord(StyleBase sheet) {
        super(sheet);
    }

    public final boolean isEnabled() {
        return hasFlag(14);
    }

    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /**
     * Allocated once, because setFirst copies into it instead of replacing it. A reference from
     * getFirst stays live, and a null argument fails on copyTo.
     */
    private RectangleF2 first = new RectangleF2();

    public final RectangleF2 getFirst() {
        return first;
    }

    public final void setFirst(RectangleF2 value) {
        value.copyTo(first);
    }

    /**
     * Follows the same copy-in rule as first. Each field gets its own allocation and is never
     * reassigned, so the two rectangles never share an instance.
     */
    private RectangleF2 second = new RectangleF2();

    public final RectangleF2 getSecond() {
        return second;
    }

    public final void setSecond(RectangleF2 value) {
        value.copyTo(second);
    }

    private int depth;

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }
}
