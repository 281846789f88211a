/*
 * Float flat array with unboxed reads by int or long index, and writes by int index only.
 */
package com.belvovio.viewer.internal.c.a.cd.g.buffers;

import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;

public interface FloatBuffer extends FlatArrayAccess<Float>
{
    float get(int index);
    void set(int index, float value);

    float get(long index);
}
