/*
 * Holds a FillSource base type and a DateTimeType array, and supports copying, both clone variants
 * and field-wise equality through ObjectUtils.areEqual.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeType;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;

public class ConstraintSet extends TypedBase {
    public FillSource baseType;
    public DateTimeType[] attributes;


    public void copyTo(ConstraintSet s) {
        ConstraintSet n = s == null ? new ConstraintSet() : s;
        n.baseType = this.baseType;
        // The array is assigned by reference, so a copy and its source share one attributes array,
        // and a change to an element through either is seen by both.
        n.attributes = this.attributes;
    }

    public ConstraintSet copy() {
        ConstraintSet n = new ConstraintSet();
        copyTo(n);
        return n;
    }

    @Override
    public java.lang.Object clone() {
        // Both clone and Clone return the same kind of shallow copy built by copy().
        return copy();
    }

    private boolean equalsFields(ConstraintSet n) {
        return ObjectUtils.areEqual(n.baseType, this.baseType) && ObjectUtils.areEqual(n.attributes, this.attributes);
    }

    @Override
    public boolean equals(java.lang.Object y) {
        // A null argument is never equal; the same instance is equal before any field is compared.
        if (ObjectUtils.areIdentical(null, y))
            return false;
        if (ObjectUtils.areIdentical(this, y))
            return true;
        if (!(y instanceof ConstraintSet))
            return false;
        return equalsFields((ConstraintSet) y);
    }

    @Override
    public java.lang.Object Clone() {
        return copy();
    }
}
