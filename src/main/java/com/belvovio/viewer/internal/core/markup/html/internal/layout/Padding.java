/*
 * Holds the four float sides of a box's padding as a mutable value that boxes copy into their own
 * instances instead of sharing. copy, Clone and CloneTo all go through copyTo, so a copy never
 * aliases its source, and equality compares the four sides by value.
 */
package com.belvovio.viewer.internal.core.markup.html.internal.layout;

import com.belvovio.viewer.internal.core.markup.html.internal.runtime.StructBase;

public class Padding extends StructBase {
    /**
     * Builds a new instance on each call, so a caller may change the result without affecting
     * anyone else.
     */
    public static Padding empty() {
        return new Padding(0f, 0f, 0f, 0f);
    }

    private float left;

    public final float getLeft() {
        return this.left;
    }

    public final void setLeft(float value) {
        this.left = value;
    }

    private float top;

    public final float getTop() {
        return this.top;
    }

    public final void setTop(float value) {
        this.top = value;
    }

    private float right;

    public final float getRight() {
        return this.right;
    }

    public final void setRight(float value) {
        this.right = value;
    }

    private float bottom;

    public final float getBottom() {
        return this.bottom;
    }

    public final void setBottom(float value) {
        this.bottom = value;
    }

    public Padding() {
    }

    public Padding(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Overwrites every side of the given target, which must not be null.
     */
    public void copyTo(Padding location) {
        location.left = this.left;
        location.top = this.top;
        location.right = this.right;
        location.bottom = this.bottom;
    }

    public Padding copy() {
        Padding copiedLocation = new Padding();
        this.copyTo(copiedLocation);
        return copiedLocation;
    }

    /**
     * Uses float ==, so 0f and -0f sides compare equal, while a side holding NaN never matches;
     * such a Padding equals only itself through the identity check in equals.
     */
    private boolean equalsValues(Padding other) {
        return other.left == this.left &&
                other.top == this.top &&
                other.right == this.right &&
                other.bottom == this.bottom;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Padding)) {
            return false;
        }
        return equalsValues((Padding) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Calls equals on the left argument, so a null left throws NullPointerException while a null
     * right gives false.
     */
    public static boolean areEqual(Padding left, Padding right) {
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object object) {
        this.copyTo((Padding) object);
    }
}
