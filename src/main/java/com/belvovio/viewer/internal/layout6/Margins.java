/*
 * Four float margins with value copying and value equality. copy, clone and Clone all build a
 * zeroed Margins and then overwrite every field through copyTo.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.reflection4.Container2;

class Margins extends Container2 {
    private float top;
    private float bottom;
    private float left;
    private float right;

    public Margins() {
        this.top = 0.0F;
        this.bottom = 0.0F;
        this.left = 0.0F;
        this.right = 0.0F;
    }

    /**
     * Parameters come in bottom, right, left, top order, not in the order the fields are declared,
     * so callers must pass them in that order.
     */
    public Margins(float bottom, float right, float left, float top) {
        this.bottom = bottom;
        this.right = right;
        this.left = left;
        this.top = top;
    }

    public Margins copy() {
        Margins result = new Margins();
        this.copyTo(result);
        return result;
    }

    public void copyTo(Margins target) {
        target.top = this.top;
        target.bottom = this.bottom;
        target.left = this.left;
        target.right = this.right;
    }

    private boolean sameValues(Margins other) {
        // Uses plain float == comparison, so a NaN margin never matches and 0.0 matches -0.0.
        return other.top == this.top && other.bottom == this.bottom
                && other.left == this.left
                && other.right == this.right;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    @Override
    public boolean equals(Object obj) {
        // Null and same-reference checks run first, and any object that is not a Margins is
        // unequal. A subclass of Margins passes the instanceof test and is compared on its four
        // values alone.
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof Margins)) {
            return false;
        }
        return this.sameValues((Margins) obj);
    }

    // #region Получатели
    public final float getBottom() {
        return this.bottom;
    }

    public final float getLeft() {
        return this.left;
    }

    public final float getRight() {
        return this.right;
    }

    public final float getTop() {
        return this.top;
    }
    // #endregion

    @Override
    public Object Clone() {
        return this.copy();
    }
}
