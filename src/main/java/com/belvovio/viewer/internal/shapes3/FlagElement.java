/*
 * Pairs the integer value kept by IntegerKey with a boolean flag that starts false. Through
 * equalsValue, two elements match only when the other is also a FlagElement and both its inherited
 * value and its flag equal this one's.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class FlagElement extends IntegerKey implements CutFill {
    private boolean flag = false;

    FlagElement(int orientation) {
        super(orientation);
    }

    @Override
    public final boolean isFlag() {
        return flag;
    }

    @Override
    public final void setFlag(boolean value) {
        flag = value;
    }

    @Override
    boolean equalsValue(OperationKey value) {
        if (TypeUtil.isInstance(value, FlagElement.class)) {
            return isSameFlag((CutFill) value);
        }
        return false;
    }

    /**
     * The cast assumes key is a FlagElement, which equalsValue checks before calling; a null key
     * counts as not equal.
     */
    final boolean isSameFlag(CutFill key) {
        if (key == null) {
            return false;
        }
        FlagElement other = (FlagElement) key;
        return this.value == other.value && flag == other.flag;
    }
}
