/*
 * Boolean array view that adds unboxed get and set by either an int or a long index.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.arrays.IArray;

public interface BitAccessor extends IArray<Boolean> {
    boolean getValue(int index);

    void setValue(int index, boolean value);

    boolean getValue(long index);

    void setValue(long index, boolean value);
}
