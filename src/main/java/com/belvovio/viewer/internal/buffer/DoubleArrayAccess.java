/*
 * Double array view that adds unboxed get and set by either an int or a long index.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.vendor.engine.ps.internal.arrays.IArray;

public interface DoubleArrayAccess extends IArray<Double> {
    double getValue(int index);

    void setValue(int index, double value);

    double getValue(long index);

    void setValue(long index, double value);
}
