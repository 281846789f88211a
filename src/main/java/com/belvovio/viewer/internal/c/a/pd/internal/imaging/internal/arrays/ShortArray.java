/*
 * Keeps a long-indexed sequence of shorts in ChunkedArray pages. Each access splits the index by
 * pageSize into a page number and an offset, locks that page, and has the store load it before one
 * element is read or written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;

public class ShortArray<T extends Short> extends ChunkedArray<T> {

    public ShortArray(long length, LoadOptions2 options, Short defaultValue) {
        super(length, options, Short.TYPE, (Object) defaultValue);
    }

    /**
     * If the page's value is still null after loadForRead, the store's default value is returned,
     * unboxed to a short.
     */
    public final short getShort(long index) {
        checkIndex(index);

        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            this.store.loadForRead(page, pageNumber);
            short[] array = (short[]) page.getValue();
            return array != null ? array[offset] : (short) this.store.getDefaultValue();
        }
    }

    public final void setShort(long index, short value) {
        checkIndex(index);
        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            this.store.loadForWrite(page, pageNumber);
            ((short[]) page.getValue())[offset] = value;
        }
    }
}
