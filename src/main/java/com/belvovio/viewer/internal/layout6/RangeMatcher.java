/*
 * Filter that accepts a TextElement2 whose spacing equals the given type and whose span reaches
 * the constructor's window: its end on or after the window start and its start on or before the
 * window end.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

class RangeMatcher implements Filter {
    private final int matchType;

    public final boolean matches(TextElement2 element) {
        return element.getSpacing() == matchType && DateValue.isOnOrAfter(element.getEnd(), upperBound) && DateValue.isOnOrBefore(element.getStart(), lowerBound);
    }

    private final DateValue upperBound;

    private final DateValue lowerBound;

    public RangeMatcher(int type, DateValue start, DateValue end) {
        this.upperBound = new DateValue();
        this.lowerBound = new DateValue();

        matchType = type;
        start.copyTo(this.upperBound);
        end.copyTo(this.lowerBound);
    }

    @Override
    public boolean accept(Object o) {
        // Arguments that are not TextElement2 throw ClassCastException.
        return matches((TextElement2) o);
    }
}
