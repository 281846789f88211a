package com.belvovio.viewer.internal.c.a.cd.g.paged;

import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;

/**
 * Represents a pageable array of short values.
 */
public class ShortArray<T extends Short> extends PagedArray<T> {
    /**
     * Initializes a new instance of the ShortArray class.
     *
     * @param arraySize    Size of the array.
     * @param defaultValue The default value.
     */
    public ShortArray(long arraySize, ConversionOptions options, Short defaultValue) {
        super(arraySize, options, short.class, defaultValue);
    }

    /**
     * Gets the short value by item index.
     *
     * @param itemIndex Item index.
     */
    public final short getShort(long itemIndex) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Reads may leave the page without data. In that case the default value kept as the
            // cache tag is returned.
            this.cache.loadBufferIfNeeded(page, pageIndex);
            short[] data = page.getValue();
            // A null default value makes this unboxing throw NullPointerException.
            return (short) (data != null ? data[index] : this.cache.getTag());
        }
    }

    /**
     * Sets the short value at the specified item index.
     *
     * @param itemIndex Item index.
     * @param value     Item value.
     */
    public final void setShort(long itemIndex, short value) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Writes always use loadBuffer, and the page's own lock is held for the whole access.
            this.cache.loadBuffer(page, pageIndex);
            short[] data = page.getValue();
            data[index] = value;
        }
    }
}
