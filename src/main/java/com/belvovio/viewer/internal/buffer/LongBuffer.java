package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.arrays.IArray;

/**
 * Long array view that adds unboxed get and set by either an int or a long index.
 */
public interface LongBuffer extends IArray<Long> {
    long getValue(int index);

    void setValue(int index, long value);

    long getValue(long index);

    void setValue(long index, long value);
}
