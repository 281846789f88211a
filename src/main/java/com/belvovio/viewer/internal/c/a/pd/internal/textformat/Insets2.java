/*
 * Holds four integer offsets and applies them to a Rectangle2, with value equality and hashing
 * over all four. The no-argument constructor keeps the nonzero field defaults, while empty() gives
 * all zeros.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;

public class Insets2 {


    private int left = 45720;

    private int top = 91440;

    private int right = 91440;

    private int bottom = 45720;

    public Insets2() {
    }

    /**
     * Arguments come in the order top, bottom, right, left, which differs from the field order, so
     * swapping two of them at a call site silently changes the result.
     */
    public Insets2(int top, int bottom, int right, int left) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Insets2 empty() {
        return new Insets2(0, 0, 0, 0);
    }

    public boolean equalTo(Insets2 other) {
        if (ObjectHelper.referenceEquals(null, other)) return false;
        if (ObjectHelper.referenceEquals(this, other)) return true;

        return other.left == left && other.top == top && other.right == right && other.bottom == bottom;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        // Requires the exact runtime type, so an instance of a subclass never equals an Insets2.
        if (ObjectHelper.getType(obj) != TypeHelper.typeOf(Insets2.class)) return false;
        return equalTo((Insets2) obj);
    }

    @Override
    public int hashCode() {
        // Example: left 1 and the rest 0 gives 397 * 397 * 397 = 62570773; larger values overflow
        // and wrap, which a hash tolerates. The setters change the hash, so an instance mutated
        // while used as a hash key can no longer be found.
        return ((((left * 397 ^ top) * 397 ^ right) * 397 ^ bottom));
    }

    public Rectangle2 applyTo(Rectangle2 rect) {
        // Example: with top 10, bottom 20, right 30 and left 40, the rectangle (100, 200, 500,
        // 400) becomes (110, 220, 470, 360). Nothing is clamped, so width or height can go
        // negative.
        return Rectangle2.of(rect.getX() + getTop(), rect.getY() + getBottom(), rect.getWidth() - getRight(), rect.getHeight() - getLeft());
    }


    public int getBottom() {
        return bottom;
    }

    public void setBottom(int value) {
        bottom = value;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int value) {
        right = value;
    }

}
