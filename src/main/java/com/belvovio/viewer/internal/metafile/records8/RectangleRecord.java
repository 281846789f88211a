/*
 * Stores four long edge values on an AbstractRecord2, with exact edge comparison for equality and
 * a hash folded from the base hash and the four edges.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class RectangleRecord extends AbstractRecord2 {
    private long left;
    private long top;
    private long right;
    private long bottom;

    public RectangleRecord(DocumentObject parent) {
        super(parent);
    }

    public final long getLeft() {
        return this.left;
    }

    /**
     * No ordering is enforced among the edges; left may exceed right, and any long is accepted.
     */
    public final void setLeft(long value) {
        this.left = value;
    }

    public final long getTop() {
        return this.top;
    }

    public final void setTop(long value) {
        this.top = value;
    }

    public final long getRight() {
        return this.right;
    }

    public final void setRight(long value) {
        this.right = value;
    }

    public final long getBottom() {
        return this.bottom;
    }

    public final void setBottom(long value) {
        this.bottom = value;
    }

    protected final boolean isEqualTo(RectangleRecord record) {
        // All four edges must match exactly, after baseEquals on the shared state.
        return super.baseEquals(record) && this.left == record.left && this.top == record.top && this.right == record.right && this.bottom == record.bottom;
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((RectangleRecord) other);
    }

    @Override
    public int hashCode() {
        // Each edge is cast to int, so 0x1_0000_0005L and 5 hash the same while equality still
        // tells them apart.
        return (((super.hashCode() * 397 ^ (int) this.left) * 397 ^ (int) this.top) * 397 ^ (int) this.right) * 397 ^ (int) this.bottom;
    }
}
