/*
 * Flat array of int values with unboxed get and set taking either an int or a long index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;

public interface IntBuffer extends FlatArrayAccess<Integer>
{
    int get(int index);
    void set(int index, int value);

    int get(long index);
    void set(long index, int value);
}
