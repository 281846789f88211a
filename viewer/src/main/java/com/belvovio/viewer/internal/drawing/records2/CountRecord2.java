/*
 * Adds one integer count to StyleBase; it is zero until set, and no value is rejected.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class CountRecord2 extends StyleBase {
    private int count;

    public CountRecord2(BaseRecord source) {
        super(source);
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }
}
