/*
 * Holds a rectangle as four integer edges and derives its size and drawing-library rectangle forms
 * from them. Nothing orders the edges, so the derived values reflect the edges as stored.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class Rect2 extends DeepCopyable {

    // Backing store for <see cref="Left"/> property.
    private int left;

    // Backing store for <see cref="Top"/> property.
    private int top;

    // Backing store for <see cref="Right"/> property.
    private int right;

    // Backing store for <see cref="Bottom"/> property.
    private int bottom;

    public Rect2() {
    }

    public Rect2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final int getRight() {
        return this.right;
    }

    public final void setRight(int value) {
        this.right = value;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }

    /**
     * Width is right minus left with no normalizing, so left 10 and right 4 give -6, and extreme
     * edges can overflow int.
     */
    public final int getWidth() {
        return right - left;
    }

    /**
     * Height follows the same rule, using bottom minus top.
     */
    public final int getHeight() {
        return bottom - top;
    }

    /**
     * Passes the edges in left, top, right, bottom order, and toRegion builds on this result.
     */
    public final IntRect toRectangle() {
        return IntRect.fromLTRB(left, top, right, bottom);
    }

    public final RectangleF2 toRegion() {
        return RectangleF2.fromRect(toRectangle());
    }

    protected final boolean equalsRect(Rect2 other) {
        return this.left == other.left && this.top == other.top && this.right == other.right && this.bottom == other.bottom;
    }

    public String toString() {
        return StringUtil.format("[Left: {0}, Top: {1}, Right: {2}, Bottom: {3}]", this.left, this.top, this.right, this.bottom);
    }

    /**
     * Equality requires the same runtime class and all four edges equal.
     */
    public boolean equals(Object arg0) {
        if (ObjectUtils.referenceEquals(null, arg0)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, arg0)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(arg0) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsRect((Rect2) arg0);
    }

    public int hashCode() {
        // The edges are folded in left, top, right, bottom order, each step multiplying by 397 and
        // then xoring the next edge. For (0, 0, 1, 1) the steps give 0, then 1, then 397 ^ 1 =
        // 396.
        return (((this.left * 397) ^ this.top) * 397 ^ this.right) * 397 ^ this.bottom;
    }

}
