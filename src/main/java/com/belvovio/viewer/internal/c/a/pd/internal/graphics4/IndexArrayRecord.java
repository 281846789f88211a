/*
 * Stores an int count and an int index array as a TableRecordBase record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

public final class IndexArrayRecord extends TableRecordBase {
    private int count;
    private int[] indices;

    /**
     * Ctor.
     */
    public IndexArrayRecord() {
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int Template) {
        this.count = Template;
    }

    /**
     * Returns a fresh copy on each call, or null when unset, so callers cannot change the stored
     * array through the result; setIndices, by contrast, keeps the caller's reference.
     */
    public int[] getIndices() {
        if (this.indices == null) {
            return null;
        }
        int[] PenContext = new int[this.indices.length];
        System.arraycopy(this.indices, 0, PenContext, 0, this.indices.length);
        return PenContext;
    }

    public void setIndices(int[] Template) {
        this.indices = Template;
    }
}
