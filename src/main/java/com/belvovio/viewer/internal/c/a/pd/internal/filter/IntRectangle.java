/*
 * Holds four integer edges with value-style copy and equality. copy, clone and Clone all build a
 * fresh rectangle through copyTo, and CloneTo writes into an existing one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.structs.Struct;

class IntRectangle extends Struct
{
    public int left;
    public int top;
    public int right;
    public int bottom;

    public IntRectangle()
    {
    }

    public void copyTo(IntRectangle dest)
    {
        dest.left = left;
        dest.top = top;
        dest.right = right;
        dest.bottom = bottom;
    }

    public IntRectangle copy()
    {
        IntRectangle res = new IntRectangle();
        copyTo(res);
        return res;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    private boolean sameAs(IntRectangle rect)
    {
        return rect.left == left &&
                rect.top == top &&
                rect.right == right &&
                rect.bottom == bottom;
    }

    /**
     * A null argument fails the assert when assertions are enabled and otherwise returns false.
     * Any object that is not an IntRectangle returns false, and equal edges return true.
     */
    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof IntRectangle)) return false;
        return sameAs((IntRectangle) obj);
    }

    /**
     * rect1 must not be null, because equals is called on it.
     */
    public static boolean areEqual(IntRectangle rect1, IntRectangle rect2)
    {
        return rect1.equals(rect2);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    /**
     * The target must be an IntRectangle, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target)
    {
        copyTo((IntRectangle) target);
    }
}
