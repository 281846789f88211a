package com.belvovio.viewer.internal.c.a.cd.g.span;

import com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

/**
 * One per SpanIterator, so every defaulting span of one iteration shares this single scratch
 * buffer.
 */
public final class LazyBuffer {
    public final PagedArray source;
    private Object value;

    public LazyBuffer(PagedArray array) {
        this.source = array;
    }

    /**
     * Returns a shared buffer, created on first use and cleared on every later call.
     */
    public final Object getLazyValue() {
        if (this.value == null) {
            this.value = source.cache.newBuffer();
        } else {
            // Later calls clear the buffer, so anything written through an earlier result is
            // wiped.
            ArrayUtils2 arr = ArrayUtils2.wrap(this.value);
            ArrayUtils2.clear(arr, 0, arr.getLength());
        }
        return value;
    }
}
