/*
 * An integer key that also carries a mutable index. It counts as equal to another key only when
 * both the inherited value and the index match.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class IndexedRecord extends IntegerKey implements Spacing {
    private int index;

    /* package */ IndexedRecord(int value) {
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
    boolean equalsValue(OperationKey other) {
        // Any key that is not an IndexedRecord is reported as unequal. This also stops the cast in
        // equalsTo from failing when it is reached through this method.
        if (TypeUtil.isInstance(other, IndexedRecord.class)) {
            return equalsTo((Spacing) other);
        }
        return false;
    }
    
    /* package */  final boolean equalsTo(Spacing other) {
        if (other == null) {
            return false;
        }
        IndexedRecord x = (IndexedRecord) other;
        // Both parts must match. For example, value 5 with index 2 equals only another record
        // holding 5 and 2, not one holding 5 and 3.
        return (this.value == x.value) && (this.index == x.index);
    }
}
