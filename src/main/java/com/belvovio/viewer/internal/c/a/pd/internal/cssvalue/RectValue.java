/*
 * Holds the four edge values of a rect() and exposes them as CSS text, as a Rect, and through
 * equality. setCSSText always refuses changes, yet the four edge fields are public and can be
 * reassigned directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.Rect;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ShortHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a CSS rect() value.
 */
public class RectValue extends PrimitiveValueBase {
    /**
     * The 'top' edge of the rectangle.
     */
    public CSSPrimitiveValue top;
    /**
     * The 'right' edge of the rectangle.
     */
    public CSSPrimitiveValue right;
    /**
     * The 'bottom' edge of the rectangle.
     */
    public CSSPrimitiveValue bottom;
    /**
     * The 'left' edge of the rectangle.
     */
    public CSSPrimitiveValue left;

    public RectValue(CSSPrimitiveValue top, CSSPrimitiveValue right, CSSPrimitiveValue bottom, CSSPrimitiveValue left) {
        super(26);
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public String getCSSText() {
        // Edges print in the order top, right, bottom, left, separated by ", ". For example, 5px,
        // 10px, 15px and 0 give "rect(5px, 10px, 15px, 0)". A null edge throws here.
        return StringHelper.concat(new Object[] { "rect(", top.getCSSText(), ", ", right.getCSSText(), ", ", bottom.getCSSText(), ", ", left.getCSSText(), Character.valueOf(')') });
    }

    @Override
    public void setCSSText(String value) {
        // Always throws, so a rect cannot be changed through its CSS text.
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public Rect getRectValue() {
        // Each call builds a new Rect from the current field values, so later reassignments of the
        // fields show up in later calls.
        return new Rect(top, right, bottom, left);
    }

    @Override
    protected boolean equals(CSSValue other) {
        RectValue rectValue = TypeHelper.tryCast(other, RectValue.class);

        // A null result from tryCast means the values are not equal.
        if (ObjectHelper.referenceEquals(null, rectValue)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, rectValue)) {
            return true;
        }

        // Compares the value type first, then the edges in the order top, left, right, bottom,
        // stopping at the first mismatch. Every edge of this value must be non-null.
        return ShortHelper.areEqual(getCSSValueType(), rectValue.getCSSValueType()) && top.equals((Object) rectValue.top) && left.equals((Object) rectValue.left) && right.equals((Object) rectValue.right) && bottom.equals((Object) rectValue.bottom);
    }
}
