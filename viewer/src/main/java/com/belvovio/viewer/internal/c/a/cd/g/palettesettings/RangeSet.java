/*
 * Groups three IntRange values fixed at construction, with private setters; the default holds
 * three ranges of 0 to 255.
 */
package com.belvovio.viewer.internal.c.a.cd.g.palettesettings;

public class RangeSet {
    private IntRange first;
    private IntRange second;
    private IntRange third;

    public RangeSet() {
        this(new IntRange(), new IntRange(), new IntRange());
    }

    /**
     * Ranges are stored as passed, with no null check.
     */
    public RangeSet(final IntRange r1,
                    final IntRange r2, final IntRange r3) {
        setFirst(r1);
        setSecond(r2);
        setThird(r3);
    }

    /**
     * Builds a fresh IntRange for each of the three, so the copy shares no range objects with its
     * source.
     */
    public RangeSet(final RangeSet copy) {
        this(new IntRange(copy.getFirst()),
                new IntRange(copy.getSecond()),
                new IntRange(copy.getThird()));
    }


    public final IntRange getFirst() {
        return first;
    }

    private void setFirst(IntRange value) {
        first = value;
    }

    public final IntRange getSecond() {
        return second;
    }

    private void setSecond(IntRange value) {
        second = value;
    }

    public final IntRange getThird() {
        return third;
    }

    private void setThird(IntRange value) {
        third = value;
    }
}
