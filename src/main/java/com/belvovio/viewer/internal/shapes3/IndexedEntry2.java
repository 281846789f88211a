/*
 * An integer key that also carries a settable index. Two entries are equal only when both the
 * inherited value and the index match, e.g. value 5 with index 2 equals value 5 with index 2 but
 * not value 5 with index 3.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class IndexedEntry2 extends IntegerKey implements ShapeIndexedReader {
    private int index;

    IndexedEntry2(int value) {
        super(value);
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int value) {
        this.index = value;
    }

    @Override
    boolean equalsValue(OperationKey obj) {
        // Any object that is not an IndexedEntry2 compares unequal before equalsEntry casts it.
        if (TypeUtil.isInstance(obj, IndexedEntry2.class)) {
            return equalsEntry((ShapeIndexedReader)obj);
        }
        return false;
    }

    final boolean equalsEntry(ShapeIndexedReader value) {
        if (value == null) {
            return false;
        }
        IndexedEntry2 other = (IndexedEntry2)value;
        return this.value == other.value && this.index == other.index;
    }
}
