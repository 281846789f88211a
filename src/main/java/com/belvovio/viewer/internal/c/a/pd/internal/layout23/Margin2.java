/*
 * Holds four float margins for an element, with copy and clone methods that write all four values
 * into another or a new instance, and value equality on all four fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class Margin2 extends CloneableBase {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public Margin2() {
    }

    /**
     * The arguments come in left, top, right, bottom order, which is not the order of the Page2 or
     * Section parameters that pass a Margin2 along.
     */
    public Margin2(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Returns a new instance on each call, so changing the result does not affect other callers.
     */
    public static Margin2 empty() {
        return new Margin2(0, 0, 0, 0);
    }

    /**
     * Copies this margin's values into other, which must not be null; this object is left
     * unchanged.
     */
    public void copyTo(Margin2 other) {
        other.left = left;
        other.top = top;
        other.right = right;
        other.bottom = bottom;
    }

    public Margin2 copy() {
        Margin2 copy = new Margin2();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Uses exact float comparison, so 0.0 and -0.0 match, and a NaN field never matches, even
     * against the same value.
     */
    private boolean equalsFields(Margin2 other) {
        return other.left == left && other.top == top && other.right == right && other.bottom == bottom;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof Margin2)) return false;
        return equalsFields((Margin2) obj);
    }

    /**
     * Calls equals on obj1, so a null obj1 raises NullPointerException.
     */
    public static boolean equal(Margin2 obj1, Margin2 obj2) {
        return obj1.equals(obj2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Throws ClassCastException if o is not a Margin2.
     */
    @Override
    public void CloneTo(Object o) {
        copyTo((Margin2) o);
    }
}
