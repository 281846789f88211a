/*
 * Short array view that adds unboxed get and set by either an int or a long index.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.arrays.IArray;

public interface ShortBuffer extends IArray<Short> {
    short getValue(int index);

    void setValue(int index, short value);

    short getValue(long index);

    void setValue(long index, short value);
}
