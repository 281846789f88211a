/*
 * Flat array of double values, read and written unboxed by long index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;

public interface DoubleBuffer extends FlatArrayAccess<Double>
{
    double get(long index);
    void set(long index, double value);
}
