/*
 * A mutable holder for an index that starts at 0 and three int arrays: values, offsets and
 * lengths. The arrays are null until set, and the setters keep the given references without
 * copying.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpx;

class ComponentParams {
    private int index;
    private int[] values;
    private int[] offsets;
    private int[] lengths;

    public ComponentParams() {
        setIndex(0);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public int[] getLengths() {
        return lengths;
    }

    public void setLengths(int[] lengths) {
        this.lengths = lengths;
    }
}
