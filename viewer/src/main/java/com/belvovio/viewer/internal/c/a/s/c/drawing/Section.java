/*
 * Marker that places six integers (offset, length, stride, count and limit) alongside an inner
 * Leaf. Every field is a plain slot written by an unchecked setter, and no relation between the
 * integers is enforced, so a zero stride or a count beyond limit is stored as given. Any
 * consistency between them has to be kept by whoever fills the Section.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public final class Section extends Marker {
    private Leaf inner;
    private int offset;
    private int length;
    private int stride;
    private int count;
    private int limit;

    public final Leaf getInner() {
        return this.inner;
    }

    public final void setInner(Leaf value) {
        this.inner = value;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    public final int getStride() {
        return this.stride;
    }

    public final void setStride(int value) {
        this.stride = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final void setLimit(int value) {
        this.limit = value;
    }
}
