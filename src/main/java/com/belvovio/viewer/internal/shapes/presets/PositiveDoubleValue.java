/*
 * Holds one strictly positive double. Construction and copy both run through the setter, so every
 * instance is checked, and clone hands back such a copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.port.system.exceptions.ArgumentOutOfRangeException2;

public final class PositiveDoubleValue extends CopyableShapeBase {
    private double privateValue;

    public final double getValue() {
        return privateValue;
    }

    public final void setValue(double value) {
        // Zero throws along with negative values, while any value above zero, however small, is
        // stored.
        if (value <= 0) {
            throw new ArgumentOutOfRangeException2("value");

        }
        privateValue = value;

    }

    public PositiveDoubleValue(double value) {
        setValue(value);
    }

    @Override
    public CopyableShapeBase copy() {
        return new PositiveDoubleValue(getValue());
    }

    @Override
    public Object clone() {
        return copy();
    }
}
