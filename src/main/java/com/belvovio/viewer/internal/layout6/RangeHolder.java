/*
 * Pairs a time interval with page information; both are set once by the constructor and are
 * readable only through the getters, as the setters are private.
 */
package com.belvovio.viewer.internal.layout6;

final class RangeHolder {
    private PageInfo range;

    public final PageInfo getRange() {
        return range;
    }

    private void setRange(PageInfo range) {
        this.range = range;
    }

    private TimeInterval unit;

    public final TimeInterval getUnit() {
        return this.unit;
    }

    private void setUnit(TimeInterval unit) {
        this.unit = unit;
    }

    public RangeHolder(TimeInterval u, PageInfo p) {
        setUnit(u);
        setRange(p);
    }
}
