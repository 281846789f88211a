/*
 * Keeps a long-indexed sequence of floats in ChunkedArray pages. Each access splits the index into
 * a page number and an offset, locks only that page, and has the store load it before the single
 * element is read or written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2;

public class FloatArray extends ChunkedArray<Float> {

    public FloatArray(long length, LoadOptions2 options, Float defaultValue) {
        super(length, options, Float.TYPE, (Object) defaultValue);
    }

    /**
     * With pageSize 1024, index 3000 falls on page 2 at offset 952. A page that is still null
     * after loadForRead gives the store's default value as a float.
     */
    public final float getFloat(long index) {
        checkIndex(index);

        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            this.store.loadForRead(page, pageNumber);
            float[] array = (float[]) page.getValue();
            return array != null ? array[offset] : (float) this.store.getDefaultValue();
        }
    }

    public final void setFloat(long index, float value) {
        checkIndex(index);

        int pageNumber = (int) (index / pageSize);
        int offset = (int) (index % pageSize);

        Page2 page = store.getPage(pageNumber);

        synchronized (page.getLock()) {
            this.store.loadForWrite(page, pageNumber);
            ((float[]) page.getValue())[offset] = value;
        }
    }
}
