/*
 * Integer key that pairs the inherited value with a second, settable key. Two items match only
 * when both the value and the key are equal.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class PositionedItem extends IntegerKey implements SwitchFill {
    private int key;

    /**
     * For internal use only.
     */
    PositionedItem(int value) {
        super(value);
    }
    /**
     * Specifies the key value.
     */
    @Override
    public final int getKey() {
        return this.key;
    }

    @Override
    public final void setKey(int value) {
        this.key = value;
    }

    @Override
    boolean equalsValue(OperationKey kl1) {
        // An argument that is not a PositionedItem always compares as unequal.
        if (TypeUtil.isInstance(kl1, PositionedItem.class)) {
            return this.isSameItem((SwitchFill) kl1);
        }

        return false;
    }

    final boolean isSameItem(SwitchFill gt1) {
        if (gt1 == null) {
            return false;
        }

        // The cast is unchecked, so callers other than equalsValue must pass a PositionedItem.
        PositionedItem t = (PositionedItem) gt1;

        return this.value == t.value && this.key == t.key;
    }
}
