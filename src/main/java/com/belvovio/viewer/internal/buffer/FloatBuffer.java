/*
 * Float array view that adds unboxed get and set by either an int or a long index.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.arrays.IArray;

public interface FloatBuffer extends IArray<Float> {
    float getValue(int index);

    void setValue(int index, float value);

    float getValue(long index);

    void setValue(long index, float value);
}
