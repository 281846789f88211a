package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/// <summary>Represents value used to define a property. The value must be a String, ColorFormat, Float, Integer, Long or Boolean.</summary>
public class PropertyHolder extends AbstractStyledNode implements ShapeValueHolder {
    /**
     * Package-private writes to this field bypass the type check in setValue.
     */
    Object value;

    /**
     * Gets a value used to define a property.
     */
    @Override
    public final Object getValue() {
        return value;
    }

    /**
     * Sets a value used to define a property.
     *
     * @param value the value to set.
     */
    @Override
    public final void setValue(Object value) {
        // Validation runs first, so a rejected value leaves the previous one in place.
        validateValue(value);
        this.value = value;
    }

    /**
     * Never returns false: an accepted type yields true, anything else throws.
     */
    final boolean validateValue(Object value) {
        if (TypeUtil.isInstance(value, String.class)
                || TypeUtil.isInstance(value, ColorFormat.class)
                || TypeUtil.isInstance(value, Float.class)
                || TypeUtil.isInstance(value, Integer.class)
                || TypeUtil.isInstance(value, Long.class)
                || TypeUtil.isInstance(value, Boolean.class)) {
            return true;
        }

        throw new TextException("invalid property value type");
    }
}
