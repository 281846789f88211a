/*
 * Integer key that also carries a mutable position index. Two keys match only when both the
 * inherited value and the index agree, so value 5 at index 1 differs from value 5 at index 2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class IndexedOperation extends IntegerKey implements IIndexedValue {
    private int index;

    IndexedOperation(int value) {
        super(value);
    }

    @Override
    public final int getIndex() {
        return index;
    }

    @Override
    public final void setIndex(int value) {
        this.index = value;
    }

    /**
     * A key that is not an IndexedOperation never matches, so the cast inside isEqualTo cannot
     * fail when reached from here.
     */
    @Override
    boolean equalsValue(OperationKey key) {
        if (TypeUtil.isInstance(key, IndexedOperation.class)) {
            return isEqualTo((IIndexedValue) key);
        }

        return false;
    }

    final boolean isEqualTo(IIndexedValue value) {
        if (value == null) {
            return false;
        }
        IndexedOperation other = (IndexedOperation) value;
        return this.value == other.value
                && index == other.index
                ;
    }
}
