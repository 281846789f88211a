/*
 * Holds an int index paired with a double value, both settable after construction. copy builds a
 * new instance from the current fields, and cloneObject meets the Cloneable contract by returning
 * that copy.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes3.Cloneable;

public final class IndexedValue implements Cloneable
{
    private int index;
    private double value;

    public void setIndex(int value)
    {
        index = value;
    }

    public void setValue(double value)
    {
        this.value = value;
    }

    public IndexedValue(int index, double value)
    {
        setIndex(index);
        setValue(value);
    }

    public IndexedValue copy()
    {
        return new IndexedValue(index, value);
    }

    @Override
    public Object cloneObject()
    {
        return copy();
    }
}
