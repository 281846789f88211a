/*
 * Shape state holding bytes, an index, a depth and a count. Only setBytes and setIndex increase
 * the modification counter; depth and count changes leave it unchanged.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeState2 extends BaseShape {
    private byte[] bytes;
    private int index;
    /**
     * Number of setBytes and setIndex calls; it only grows, so callers can compare it to detect
     * changes.
     */
    private long modCount;

    public final void setBytes(byte[] value) {
        this.bytes = value;
        markModified();
    }

    public final void setIndex(int value) {
        this.index = value;
        markModified();
    }
    private int depth;

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }
    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    private void markModified() {
        this.modCount++;
    }

    final long getModCount() {
        return this.modCount;
    }
}
