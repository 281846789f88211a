/*
 * Keeps the nodes whose span from TYPE_12 to TYPE_13 overlaps a fixed pair of limits. Both ends of
 * the test are inclusive.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class ValueRangeMatcher implements Filter {
    /**
     * Each limit field is its own DateValue instance, filled by copyTo in the constructor.
     */
    private final DateValue leftLimit = new DateValue();
    private final DateValue rightLimit = new DateValue();

    public ValueRangeMatcher(DateValue leftDate, DateValue rightDate) {
        leftDate.copyTo(this.leftLimit);
        rightDate.copyTo(this.rightLimit);
    }

    /**
     * Overlap holds when the start is not after rightLimit and the end is not before leftLimit.
     * For limits 10 and 20, a node spanning 15 to MIN_VALUE is treated as 15 to MAX_VALUE and
     * matches, while a node spanning 21 to 30 fails because 21 is after 20.
     */
    public final boolean matches(LayoutNode node) {
        DateValue start = node.getDate(FieldTypeCodes.TYPE_12_DATE).copy();
        // an end equal to MIN_VALUE is replaced by MAX_VALUE before the overlap test
        DateValue end = (DateValue.areEqual(node.getDate(FieldTypeCodes.TYPE_13_DATE), DateValue.MIN_VALUE) ? DateValue.MAX_VALUE : node.getDate(FieldTypeCodes.TYPE_13_DATE)).copy();
        return DateValue.lessOrEqual(start, this.rightLimit) && DateValue.greaterOrEqual(end, this.leftLimit);
    }

    @Override
    public boolean accept(Object item) {
        // Any item that is not a LayoutNode makes this cast throw ClassCastException.
        LayoutNode node = (LayoutNode)item;
        return this.matches(node);
    }
}
