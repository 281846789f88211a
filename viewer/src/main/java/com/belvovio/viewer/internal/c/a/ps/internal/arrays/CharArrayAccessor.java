/*
 * Casts the array to char[] and reads or writes one slot, boxing the result on get and unboxing
 * the value on set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

class CharArrayAccessor implements ArrayAccessor
{
    @Override
    public Object get(Object array, int index)
    {
        return ((char[])array)[index];
    }

    @Override
    public void set(Object array, int index, Object value)
    {
        ((char[])array)[index] = (char)value;
    }
}
