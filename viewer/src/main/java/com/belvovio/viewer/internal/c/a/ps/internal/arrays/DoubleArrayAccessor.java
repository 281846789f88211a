/*
 * Casts the array to double[] and reads or writes one slot. On set, the value must be a Double, or
 * the cast fails.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

class DoubleArrayAccessor implements ArrayAccessor
{
    @Override
    public Object get(Object array, int index)
    {
        return ((double[])array)[index];
    }

    @Override
    public void set(Object array, int index, Object value)
    {
        ((double[])array)[index] = (double)value;
    }
}
