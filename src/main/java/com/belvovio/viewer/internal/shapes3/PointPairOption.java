/*
 * Holds an integer key value plus two indices, both 0 until they are set. Equality requires the
 * same class, the same key value and both indices to match in order. The pair (1,2) therefore
 * differs from (2,1).
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class PointPairOption extends IntegerKey implements ShredFill {
    private int firstIndex;
    private int secondIndex;

    PointPairOption(int value) {
        super(value);
    }

    @Override
    public final int getFirstIndex() {
        return this.firstIndex;
    }

    @Override
    public final void setFirstIndex(int firstIndex) {
        this.firstIndex = firstIndex;
    }

    @Override
    public final int getSecondIndex() {
        return this.secondIndex;
    }

    @Override
    public final void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    @Override
    boolean equalsValue(OperationKey other) {
        // An option of any other class compares unequal before any fields are read.
        if (TypeUtil.isInstance(other, PointPairOption.class))
            return equalsPointPair((ShredFill) other);
        return false;
    }

    final boolean equalsPointPair(ShredFill option) {
        if (option == null)
            return false;
        // A non-null argument must be a PointPairOption, because the cast throws
        // ClassCastException for any other ShredFill implementation.
        PointPairOption other = (PointPairOption) option;
        return this.value == other.value
                && this.firstIndex == other.firstIndex
                && this.secondIndex == other.secondIndex;
    }
}
