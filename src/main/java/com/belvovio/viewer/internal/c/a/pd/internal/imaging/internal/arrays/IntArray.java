/*
 * Keeps a long-indexed sequence of ints in ChunkedArray pages. getInt and setInt turn the index
 * into a page number and an offset, lock that page, and let the store load it before touching one
 * element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;

public class IntArray extends ChunkedArray<Integer> {

    public IntArray(long length, LoadOptions2 options, Integer defaultValue) {
        super(length, options, Integer.TYPE, (Object) defaultValue);
    }

    public final int getInt(long index) {
        checkIndex(index);

        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            this.store.loadForRead(page, pageNumber);
            int[] array = (int[]) page.getValue();
            return array != null ? array[offset] : (int) this.store.getDefaultValue();
        }
    }

    /**
     * loadForWrite runs under the same page lock as reads, so in this class a write and a read of
     * one page do not interleave. The value goes into the int array the store left in the page.
     */
    public final void setInt(long index, int value) {
        checkIndex(index);

        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            this.store.loadForWrite(page, pageNumber);
            ((int[]) page.getValue())[offset] = value;
        }
    }
}
