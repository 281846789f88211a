package com.belvovio.viewer.internal.c.a.cd.g.paged;

import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;

/**
 * Represents a pageable array of double values.
 */
public class DoubleArray extends PagedArray<Double> {
    /**
     * Initializes a new instance of the DoubleArray class.
     *
     * @param arraySize Size of the array.
     */
    public DoubleArray(long arraySize, ConversionOptions options, Double defaultValue) {
        super(arraySize, options, double.class, defaultValue);
    }

    /**
     * Gets the double value by item index.
     *
     * @param itemIndex Item index.
     */
    public final double getDouble(long itemIndex) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Reads may leave the page without data. In that case the default value kept as the
            // cache tag is returned.
            this.cache.loadBufferIfNeeded(page, pageIndex);
            double[] data = page.getValue();
            // The tag must be a Double. A null tag throws NullPointerException on unboxing.
            return data != null ? data[index] : (double) this.cache.getTag();
        }
    }

    /**
     * Sets the double value at the specified item index.
     *
     * @param itemIndex Item index.
     * @param value     Item value.
     */
    public final void setDouble(long itemIndex, double value) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Writes always use loadBuffer, and the page's own lock is held for the whole access.
            this.cache.loadBuffer(page, pageIndex);
            double[] data = page.getValue();
            data[index] = value;
        }
    }
}
