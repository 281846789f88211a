/*
 * Start index and count pair that selects a slice of pages; fromSource copies both from a
 * PageRange.
 */
package com.belvovio.viewer.internal.layout4;

class Range {
    public static Range fromSource(PageRange range) {
        return new Range(range.getStart(), range.getCount());
    }

    public Range() {
        this(0);
    }

    /**
     * A count of Integer.MAX_VALUE lets the range run to the end of any list. The no-argument form
     * also starts at 0.
     */
    public Range(int start) {
        this(start, Integer.MAX_VALUE);
    }

    public Range(int start, int count) {
        setStart(start);
        setCount(count);
    }

    private int start;

    public final int getStart() {
        return start;
    }

    public final void setStart(int value) {
        start = value;
    }

    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }
}
