/*
 * Wraps any reference-typed array in place and reads and writes elements as T directly, with no
 * boxing. Long indexes are narrowed with an int cast.
 */
package com.belvovio.viewer.internal.flatarray;

import java.util.Iterator;

public class ObjectArray<T> extends FlatArray<T>
{
    private final T[] elements;

    public ObjectArray(Object data)
    {
        // At runtime the cast checks only for an Object array. A String[] wrapped as
        // ObjectArray<Integer> then throws ArrayStoreException on set, or ClassCastException where
        // a caller uses a read element as Integer.
        elements = (T[])data;
    }

    @Override
    public int size()
    {
        return elements.length;
    }

    @Override
    public long longSize()
    {
        return elements.length;
    }

    @Override
    public T get(int index)
    {
        return elements[index];
    }

    @Override
    public void set(int index, T value)
    {
        elements[index] = value;
    }

    @Override
    public T get(long index)
    {
        return elements[(int)index];
    }

    @Override
    public void set(long index, T value)
    {
        elements[(int)index] = value;
    }

    @Override
    public boolean isFlat()
    {
        return true;
    }

    @Override
    public <ArrayType> ArrayType array()
    {
        // The backing array itself is returned, cast to whatever type the caller assigns it to.
        return (ArrayType)elements;
    }

    @Override
    public Iterator<T> iterator()
    {
        return new ObjectArrayIterator<>(elements);
    }
}
