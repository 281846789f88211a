package com.belvovio.viewer.internal.c.a.cd.g.paged;

import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;

/**
 * Represents a big array that consists of a pageable array of bytes.
 */
public class ByteArray extends PagedArray<Byte> {
    /**
     * Initializes a new instance of the ByteArray class.
     *
     * @param arraySize    Size of the array.
     * @param defaultValue The default value.
     */
    public ByteArray(long arraySize, ConversionOptions options, Byte defaultValue) {
        super(arraySize, options, byte.class, defaultValue);
    }

    /**
     * Retrieves byte value by item index.
     *
     * @param itemIndex Item index.
     */
    public final byte getByte(long itemIndex) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Reads may leave the page without data. In that case the default value kept as the
            // cache tag is returned.
            this.cache.loadBufferIfNeeded(page, pageIndex);
            byte[] data = page.getValue();
            // A null default value makes this unboxing throw NullPointerException.
            return (byte) (data != null ? data[index] : this.cache.getTag());
        }
    }

    /**
     * Sets the byte value at the specified item index.
     *
     * @param itemIndex Item index.
     * @param value     Item value.
     */
    public final void setByte(long itemIndex, byte value) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Writes always use loadBuffer, and the page's own lock is held for the whole access.
            this.cache.loadBuffer(page, pageIndex);
            byte[] data = page.getValue();
            data[index] = value;
        }
    }
}
