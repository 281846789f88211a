/*
 * Immutable wrapper for a double that must lie in the inclusive range 0 to 51206400; copies go
 * back through the same checking constructor.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class BoundedLength implements com.belvovio.viewer.internal.shapes3.Cloneable
{
    private final double value;

    public BoundedLength(double value)
    {
        // Both limits are accepted: 0 and 51206400 pass, while -1 or 51206401 throw.
        if (0 > value || 51206400 < value)
        {
            throw new com.belvovio.viewer.internal.common.api.system.exceptions.ArgumentOutOfRangeException2("value", "Value should be between 0 and 51206400.");
        }

        this.value = value;
    }

    public double getValue()
    {
        return value;
    }

    public BoundedLength copy()
    {
        return new BoundedLength(value);
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
