/*
 * Holds one double kept within the inclusive range 25000 to 400000. The constructor and copy both
 * go through the setter, so every instance passes the same range check, copies included.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.core.port.system.exceptions.ArgumentOutOfRangeException2;

public final class BoundedDoubleValue extends CopyableShapeBase {
    private double privateValue;

    public final double getValue() {
        return privateValue;
    }

    public final void setValue(double value) {
        // Both ends are accepted, so 25000 and 400000 are stored, while 24999.5 throws.
        if (value < 25000 || value > 400000) {
            throw new ArgumentOutOfRangeException2("value");

        }
        privateValue = value;

    }

    public BoundedDoubleValue(double value) {
        setValue(value);
    }

    @Override
    public CopyableShapeBase copy() {
        return new BoundedDoubleValue(getValue());
    }

    @Override
    public Object clone() {
        return copy();
    }
}
