/*
 * Casts the array to short[] and reads or writes one slot, boxing the result on get and unboxing
 * the value on set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

class ShortArrayAccessor implements ArrayAccessor
{
    @Override
    public Object get(Object array, int index)
    {
        return ((short[])array)[index];
    }

    @Override
    public void set(Object array, int index, Object value)
    {
        ((short[])array)[index] = (short)value;
    }
}
