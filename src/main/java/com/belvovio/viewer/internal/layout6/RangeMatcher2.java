/*
 * Filter that matches cells whose START_POINT to END_POINT span overlaps a date range. A cell
 * matches when it starts at or before the upper bound and ends at or after the lower bound.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class RangeMatcher2 implements Filter
{
    private final DateValue lowerBound = new DateValue();
    private final DateValue upperBound = new DateValue();

    public RangeMatcher2(DateValue anchor, DateValue targetDate)
    {
        anchor.assignFrom(lowerBound);
        targetDate.assignFrom(upperBound);
    }

    public final boolean matches(Cell5 region)
    {
        return matchesRange(region, lowerBound.copy(), upperBound.copy());
    }

    /**
     * Static form that can be used without an instance. Touching endpoints count as overlap, so a
     * cell that ends exactly at anchor still matches.
     */
    public static boolean matchesRange(Cell5 region, DateValue anchor, DateValue targetDate)
    {
        return DateValue.startsAtOrBefore(region.getDate(CellKey.START_POINT), targetDate) && DateValue.endsAtOrAfter(region.getDate(CellKey.END_POINT), anchor);

    }

    @Override
    public boolean accept(Object o) {
        return matches((Cell5) o);
    }
}
