/*
 * Holds an integer key value plus one index. Two options count as equal only when both the key
 * value and the index match.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Represents an option with one index.
 */
public class IndexOption extends IntegerKey implements PushFill {
    /**
     * Defaults to 0 until setIndex is called.
     */
    private int index;

    IndexOption(int value) {
        super(value);
    }

    @Override
    public final int getIndex() {
        return this.index;
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    boolean equalsValue(OperationKey other) {
        // An option of any other class is never equal, whatever its value or index.
        if (TypeUtil.isInstance(other, IndexOption.class))
            return equalsIndex((PushFill) other);
        return false;
    }

    final boolean equalsIndex(PushFill option) {
        if (option == null)
            return false;
        // A non-null argument must be an IndexOption, because the cast throws ClassCastException
        // for any other PushFill implementation.
        IndexOption other = (IndexOption) option;
        return this.value == other.value
                && this.index == other.index;
    }
}
