/*
 * Gets or sets one element of an array that is passed untyped as Object.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

interface ArrayAccessor<T>
{
    public T get(Object array, int index);

    public void set(Object array, int index, T value);
}
