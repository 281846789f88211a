/*
 * Int array view that adds unboxed get and set by either an int or a long index.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.arrays.IArray;

public interface IntBuffer extends IArray<Integer> {
    int getValue(int index);

    void setValue(int index, int value);

    int getValue(long index);

    void setValue(long index, int value);
}
