/*
 * Casts the array to float[] and reads or writes one slot, boxing the result on get and unboxing
 * the value on set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

class FloatArrayAccessor implements ArrayAccessor
{
    @Override
    public Object get(Object array, int index)
    {
        return ((float[])array)[index];
    }

    @Override
    public void set(Object array, int index, Object value)
    {
        ((float[])array)[index] = (float)value;
    }
}
