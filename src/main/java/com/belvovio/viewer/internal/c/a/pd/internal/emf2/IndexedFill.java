/*
 * Holds an index, a count, a mode and an int array as plain stored values. setCount and setIndices
 * are independent, so count is never compared with the array length. The array is kept by
 * reference, not copied.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

public final class IndexedFill extends SeedProvider {
    private int index;
    private int count;
    private int mode;
    private int[] indices;

    /**
     * The only constructor, so an instance always starts from an existing MetaRecord.
     */
    public IndexedFill(MetaRecord metaRecord) {
        super(metaRecord);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int[] getIndices() {
        return indices;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }
}
