/*
 * Adds a settable int to the integer key inherited from IntegerKey, and treats two items as equal
 * only when both the key and the int match.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class IntValueItem extends IntegerKey implements IndentLevel {
    private int itemValue;

    IntValueItem(int key) {
        super(key);
    }

    @Override
    public final int getValue() {
        return itemValue;
    }

    @Override
    public final void setValue(int value) {
        itemValue = value;
    }

    @Override
    boolean equalsValue(OperationKey otherKey) {
        if (TypeUtil.isInstance(otherKey, IntValueItem.class)) {
            return isSameValue((IndentLevel) otherKey);
        }

        return false;
    }

    final boolean isSameValue(IndentLevel obj) {
        if (obj == null) {
            return false;
        }
        IntValueItem k = (IntValueItem) obj;
        // Compares the inherited key and the stored int; for example, items 3/7 and 3/8 are not
        // equal.
        return (value == k.value) && (itemValue == k.itemValue);
    }
}
