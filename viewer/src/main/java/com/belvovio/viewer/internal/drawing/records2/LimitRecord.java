/*
 * Adds one integer limit to StyleBase; it is zero until set and has no range check.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class LimitRecord extends StyleBase {
    private int limit;

    public LimitRecord(BaseRecord source) {
        super(source);
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(int value) {
        this.limit = value;
    }
}
