/*
 * Keeps a long-indexed sequence of doubles in ChunkedArray pages. getDouble and setDouble divide
 * the index by pageSize for the page number and take the remainder as the offset, then work on
 * that one page while holding its lock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;

public class DoubleArray extends ChunkedArray<Double> {

    public DoubleArray(long length, LoadOptions2 options, Double defaultValue) {
        super(length, options, Double.TYPE, (Object) defaultValue);
    }

    /**
     * Reads after loadForRead under the page lock. A page whose value is still null returns the
     * store's default value, unboxed to a double.
     */
    public final double getDouble(long index) {
        checkIndex(index);

        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            this.store.loadForRead(page, pageNumber);
            double[] array = (double[]) page.getValue();
            return array != null ? array[offset] : (double) this.store.getDefaultValue();
        }
    }

    public final void setDouble(long index, double value) {
        checkIndex(index);

        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            store.loadForWrite(page, pageNumber);
            ((double[]) page.getValue())[offset] = value;
        }
    }
}
