/*
 * Stores elements of any element type in pages and reads or writes single items by splitting an
 * index into a page number and an offset within that page. Reading and writing on the page array
 * itself go through a TypedArrayAccessor built with the same element type and default value. Both
 * methods lock on the page's lock object. Reads load the page only if needed, while writes always
 * call loadBuffer before storing the value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.paged;

import com.belvovio.viewer.internal.array.accessor.TypedArrayAccessor;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;

public final class GenericPagedArray<T> extends PagedArray<T> {
    /**
     * Built with the same element type and default value that are passed to the base constructor,
     * so it matches the pages the cache creates.
     */
    private final TypedArrayAccessor<T> accessor;

    public GenericPagedArray(long length, ConversionOptions options, Class<T> elementType, T defaultValue) {
        super(length, options, elementType, defaultValue);
        accessor = new TypedArrayAccessor<>(elementType, defaultValue);
    }

    public final T getItem(long itemIndex) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            cache.loadBufferIfNeeded(page, pageIndex);
            return accessor.getElement(page.getValue(), index);
        }
    }

    public final void setItem(long itemIndex, T value) {
        checkIndex(itemIndex);
        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            cache.loadBuffer(page, pageIndex);
            accessor.setElement(page.getValue(), index, value);
        }
    }
}
