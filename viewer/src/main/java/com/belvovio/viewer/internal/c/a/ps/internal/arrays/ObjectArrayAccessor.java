/*
 * Casts the array to Object[] and reads or writes one slot. The cast to T on get is unchecked, so
 * an element of the wrong type fails only where the caller uses it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

class ObjectArrayAccessor<T> implements ArrayAccessor<T>
{
    @Override
    public T get(Object array, int index)
    {
        return (T)((Object[])array)[index];
    }

    @Override
    public void set(Object array, int index, T value)
    {
        ((Object[])array)[index] = value;
    }
}
