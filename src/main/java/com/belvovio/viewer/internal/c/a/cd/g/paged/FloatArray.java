package com.belvovio.viewer.internal.c.a.cd.g.paged;

import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;

/**
 * Represents a pageable array of float values.
 */
public class FloatArray extends PagedArray<Float> {
    /**
     * Initializes a new instance of the FloatArray class.
     *
     * @param arraySize Size of the array.
     */
    public FloatArray(long arraySize, ConversionOptions options, Float defaultValue) {
        super(arraySize, options, float.class, defaultValue);
    }

    /**
     * Gets the float value by item index.
     *
     * @param itemIndex Item index.
     */
    public final float getFloat(long itemIndex) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Reads may leave the page without data. In that case the default value kept as the
            // cache tag is returned.
            this.cache.loadBufferIfNeeded(page, pageIndex);
            float[] data = page.getValue();
            // The tag must be a Float. A null tag throws NullPointerException on unboxing.
            return data != null ? data[index] : (float) this.cache.getTag();
        }
    }

    /**
     * Sets the float value at the specified item index.
     *
     * @param itemIndex Item index.
     * @param value     Item value.
     */
    public final void setFloat(long itemIndex, float value) {
        checkIndex(itemIndex);

        int pageIndex = (int) (itemIndex / pageSize);
        int index = (int) (itemIndex % pageSize);
        Page2 page = this.cache.getBuffer(pageIndex);
        synchronized (page.getLock()) {
            // Writes always use loadBuffer, and the page's own lock is held for the whole access.
            this.cache.loadBuffer(page, pageIndex);
            float[] data = page.getValue();
            data[index] = value;
        }
    }
}
