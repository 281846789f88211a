/*
 * Casts the array to int[] and reads or writes one slot, boxing the result on get and unboxing the
 * value on set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

class IntArrayAccessor implements ArrayAccessor
{
    @Override
    public Object get(Object array, int index)
    {
        return ((int[])array)[index];
    }

    @Override
    public void set(Object array, int index, Object value)
    {
        ((int[])array)[index] = (int)value;
    }
}
