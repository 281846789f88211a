/*
 * Reference-based record holding one int count; the no-argument constructor passes the fixed code
 * 36 to the base instead of a parent.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class CounterRecord2 extends ReferenceBaseRecord {
    private int count;

    public CounterRecord2(Element2 parent) {
        super (parent);
    }

    public CounterRecord2() {
        super(36);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        this.count = value;
    }
}
