/*
 * Shared contract of the flat wrappers: size in int and long widths, int- and long-indexed
 * get/set, a flat check, the raw backing array, and an alternate array view.
 */
package com.belvovio.viewer.internal.flatarray;

import com.belvovio.viewer.internal.array.primitive.AbstractArray;

public interface FlatArrayAccess<T>
{
    int size();

    long longSize();

    T get(int index);

    T get(long index);

    void set(int index, T value);

    void set(long index, T value);

    boolean isFlat();

    <ArrayType> ArrayType array();

    AbstractArray asFlatArray();
}
