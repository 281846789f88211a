package com.belvovio.viewer.internal.c.a.i.internal.records10;

public final class Polygon2 extends CoordinateIndexer {
    /**
     Gets or sets a left

     */
    private int left;

    public final int getLeft() {
        return left;
    }

    public final void setLeft(int value) {
        left = value;
    }

    /**
     Gets or sets a count

     */
    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    /**
     Gets or sets a pts

     */
    private int[] points;

    /**
     * Returns a copy, so edits never reach this record. Throws NullPointerException if setPoints
     * was never called.
     */
    public final int[] getPoints() {
        return points.clone();
    }

    /**
     * Count is reset to the array length. A later setCount can make the two differ.
     */
    public final void setPoints(int[] value) {
        points = value;
        count = value.length;
    }
}
