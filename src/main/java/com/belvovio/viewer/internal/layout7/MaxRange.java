/*
 * A range table with one shared instance, filled once at class load. A fresh RangeTable is applied
 * to the instance, and then set(31165, 32767) is called on it.
 */
package com.belvovio.viewer.internal.layout7;

final class MaxRange extends RangeTable {
    private static MaxRange INSTANCE = new MaxRange();

    static {
        RangeTable range2 = new RangeTable();
        range2.applyTo(INSTANCE, true);
        INSTANCE.set(31165, 32767);
    }

    @Override // com.belvovio.viewer.internal.layout7.RangeTable
    protected final Disposable getSharedInstance() {
        return INSTANCE;
    }
}
