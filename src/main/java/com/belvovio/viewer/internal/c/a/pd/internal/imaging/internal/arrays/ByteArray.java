/*
 * Stores a long-indexed sequence of bytes in ChunkedArray pages. Each get or set splits the index
 * into a page number and an offset, locks that one page, has the store load it, and then reads or
 * writes a single element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;

public class ByteArray extends ChunkedArray<Byte> {

    public ByteArray(long length, LoadOptions2 options, Byte defaultValue) {
        super(length, options, Byte.TYPE, (Object) defaultValue);
    }

    /**
     * With pageSize 4096, index 10000 maps to page 2, offset 1808. If the page's value is still
     * null after loadForRead, the store's default value is returned as a byte.
     */
    public final byte getByte(long index) {
        checkIndex(index);
        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            this.store.loadForRead(page, pageNumber);
            byte[] array = (byte[]) page.getValue();
            return array != null ? array[offset] : (byte) this.store.getDefaultValue();
        }
    }

    public final void setByte(long index, byte value) {
        checkIndex(index);
        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            store.loadForWrite(page, pageNumber);
            ((byte[]) page.getValue())[offset] = value;
        }
    }
}
