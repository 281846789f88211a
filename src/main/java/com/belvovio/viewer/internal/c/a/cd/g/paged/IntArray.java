package com.belvovio.viewer.internal.c.a.cd.g.paged;

import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;

/**
 * Represents a big array that consists of a pageable array of integers.
 */
public class IntArray extends PagedArray<Integer> {
    /**
     * Initializes a new instance of the IntArray class.
     *
     * @param arraySize    Size of the array.
     * @param defaultValue The default value.
     */
    public IntArray(long arraySize, ConversionOptions options, Integer defaultValue) {
        super(arraySize, options, int.class, defaultValue);
    }

    /**
     * Gets the integer value by item index.
     *
     * @param itemIndex Item index.
     */
    public final int getInt(long itemIndex) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Reads may leave the page without data. In that case the default value kept as the
            // cache tag is returned.
            this.cache.loadBufferIfNeeded(page, pageIndex);
            int[] data = page.getValue();
            // A null default value makes this unboxing throw NullPointerException.
            return (int) (data != null ? data[index] : this.cache.getTag());
        }
    }

    /**
     * Sets the integer value at the specified item index.
     *
     * @param itemIndex Item index.
     * @param value     Item value.
     */
    public final void setInt(long itemIndex, int value) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Writes always use loadBuffer, and the page's own lock is held for the whole access.
            this.cache.loadBuffer(page, pageIndex);
            int[] data = page.getValue();
            data[index] = value;
        }
    }
}
