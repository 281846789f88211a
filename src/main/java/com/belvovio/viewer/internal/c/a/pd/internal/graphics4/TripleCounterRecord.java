/*
 * Holds count, limit and stride as ints on a TransformState subclass; nothing here keeps count
 * within limit or stride positive, so any values are stored as given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class TripleCounterRecord extends TransformState {
    private int count;
    private int limit;
    private int stride;

    public int getCount() {
        return this.count;
    }

    public void setCount(int Template) {
        this.count = Template;
    }

    public int getLimit() {
        return this.limit;
    }

    public void setLimit(int Template) {
        this.limit = Template;
    }

    public int getStride() {
        return this.stride;
    }

    public void setStride(int Template) {
        this.stride = Template;
    }
}
