/*
 * Holds an index, offset and length as ints on a RecordBase subclass, read through row-numbered
 * getters in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;

public final class TripleIndexRecord extends RecordBase {
    private int index;
    private int offset;
    private int length;

    public int getFirstRow() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public int getSecondRow() {
        return this.offset;
    }

    public void setOffset(int value) {
        this.offset = value;
    }

    public int getThirdRow() {
        return this.length;
    }

    public void setLength(int value) {
        this.length = value;
    }

    /**
     * Delegates to the base copy, returning it as ImagePath with nothing added here.
     */
    @Override
    public ImagePath copy() {
        return super.copy();
    }
}
