/*
 * Casts the array to byte[] and reads or writes one slot, boxing the result on get and unboxing
 * the value on set.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

class ByteArrayAccessor implements ArrayAccessor
{
    @Override
    public Object get(Object array, int index)
    {
        return ((byte[])array)[index];
    }

    @Override
    public void set(Object array, int index, Object value)
    {
        ((byte[])array)[index] = (byte)value;
    }
}
