/*
 * Pairs the integer value kept by IntegerKey with a mutable direction byte. Through equalsValue,
 * two elements match only when the other is also a DirectionElement and both its inherited value
 * and its direction equal this one's.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class DirectionElement extends IntegerKey implements BlindsFill {
    private byte direction;

    DirectionElement(int orientation) {
        super(orientation);
    }

    @Override
    public final byte getDirection() {
        return direction;
    }

    @Override
    public final void setDirection(byte value) {
        direction = value;
    }

    @Override
    boolean equalsValue(OperationKey value) {
        if (TypeUtil.isInstance(value, DirectionElement.class)) {
            return isSameDirection((BlindsFill) value);
        }
        return false;
    }

    /**
     * The cast assumes key is a DirectionElement, which equalsValue checks before calling; a null
     * key is treated as not equal.
     */
    final boolean isSameDirection(BlindsFill key) {
        if (key == null) {
            return false;
        }
        DirectionElement other = (DirectionElement) key;
        return this.value == other.value && direction == other.direction;
    }
}
