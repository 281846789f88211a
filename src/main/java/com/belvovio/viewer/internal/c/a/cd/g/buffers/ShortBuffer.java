/*
 * Flat array of short values with unboxed get and set taking either an int or a long index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;

public interface ShortBuffer extends FlatArrayAccess<Short>
{
    short get(int index);
    void set(int index, short value);

    short get(long index);
    void set(long index, short value);
}
