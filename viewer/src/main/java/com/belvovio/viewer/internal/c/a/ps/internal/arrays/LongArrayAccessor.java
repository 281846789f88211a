/*
 * Casts the array to long[] and reads or writes one slot, boxing the result on get and unboxing
 * the value on set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

class LongArrayAccessor implements ArrayAccessor
{
    @Override
    public Object get(Object array, int index)
    {
        return ((long[])array)[index];
    }

    @Override
    public void set(Object array, int index, Object value)
    {
        ((long[])array)[index] = (long)value;
    }
}
