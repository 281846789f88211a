/*
 * Holds left, top, right and bottom edges as ints on a RecordBase subclass, read through
 * row-numbered getters in that order and written through edge-named setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

public final class BoundsRecord extends RecordBase {
    /**
     * No setter checks that left stays below right or top below bottom.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    public int getFirstRow() {
        return this.left;
    }

    public void setLeft(int value) {
        this.left = value;
    }

    public int getSecondRow() {
        return this.top;
    }

    public void setTop(int value) {
        this.top = value;
    }

    public int getThirdRow() {
        return this.right;
    }

    public void setRight(int value) {
        this.right = value;
    }

    public int getFourthRow() {
        return this.bottom;
    }

    public void setBottom(int value) {
        this.bottom = value;
    }
}
