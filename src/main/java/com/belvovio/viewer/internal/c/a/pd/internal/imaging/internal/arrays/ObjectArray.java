/*
 * Keeps a long-indexed sequence of objects of one class in ChunkedArray pages. getItem and setItem
 * find the page and offset, lock the page and have the store load it. They then leave the element
 * access to an ArrayBuffer built with the same class and default value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArrayBuffer;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;

public final class ObjectArray<T> extends ChunkedArray<T> {

    private final ArrayBuffer<T> elements;

    /**
     * The elements parameter is the item count passed to ChunkedArray, not the buffer field that
     * has the same name.
     */
    public ObjectArray(long elements, LoadOptions2 options, Class<T> type, T defaultValue) {
        super(elements, options, type, defaultValue);
        this.elements = new ArrayBuffer<T>(type, defaultValue);
    }

    public final T getItem(long index) {
        checkIndex(index);
        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        // The store loads the page while the page lock is held, and the item is then read from the
        // page's value through the buffer.
        synchronized (page.getLock()) {
            store.loadForRead(page, pageNumber);
            return elements.getItem(page.getValue(), offset);
        }
    }

    public final void setItem(long index, T value) {
        checkIndex(index);
        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            store.loadForWrite(page, pageNumber);
            elements.setItem(page.getValue(), offset, value);
        }
    }
}
