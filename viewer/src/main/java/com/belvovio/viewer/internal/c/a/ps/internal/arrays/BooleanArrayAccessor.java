/*
 * Casts the array to boolean[] and reads or writes one slot, boxing on get. On set, a null value
 * fails when unboxed.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

class BooleanArrayAccessor implements ArrayAccessor
{
    @Override
    public Object get(Object array, int index)
    {
        return ((boolean[])array)[index];
    }

    @Override
    public void set(Object array, int index, Object value)
    {
        ((boolean[])array)[index] = (boolean)value;
    }
}
