package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

/**
 * Range filter
 */
class RangeFilter implements Filter<Cell4> {
    /**
     * Left filter date/time value
     */
    private final DateValue leftFilter = new DateValue();

    /**
     * Right filter date/time value
     */
    private final DateValue rightFilter = new DateValue();

    /**
     * Instantiates new <see cref="RangeFilter"/> instance with copies of the range borders
     * [<paramref name="left"/>, <paramref name="right"/>]
     *
     * @param left  Left border of the range
     * @param right Right border of the range
     */
    public RangeFilter(DateValue left, DateValue right) {
        // The borders are copied, so later changes to the arguments do not move the range. A null
        // border throws here.
        left.copyTo(leftFilter);
        right.copyTo(rightFilter);
    }

    /**
     * Tests if the target node overlaps the filter range.
     *
     * @param node Target node to test
     * @return Boolean <see langword="true"/>, when the node starts not after the right border
     * and finishes not before the left border; otherwise <see langword="false"/>
     */
    public final boolean matches(Cell4 node) {
        // Both ends are inclusive. For example, the range [10, 20] matches a node spanning [5, 10]
        // but not one spanning [21, 30].
        return DateValue.lessOrEqual(node.getDate(CellTypes.START), rightFilter) &&
                DateValue.greaterOrEqual(node.getDate(CellTypes.FINISH), leftFilter);
    }

    @Override
    public boolean accept(Cell4 arg) {
        return matches(arg);
    }
}
