/*
 * Holds one matcher state: the set of node ids it may accept next and its Decimal counter array.
 * Copies are shallow, so a copy shares both objects with its source. equals compares both through
 * ObjectUtils.equalsValue, and both clone methods return copy().
 */
package com.belvovio.viewer.internal.c.a.t.b.dom;

import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

public class ValidationState extends Container2 {
    public NodeSet nodeSet;
    public Decimal[] values;

    public void copyTo(ValidationState dst) {
        ValidationState dstState = dst;
        if (dstState == null)
            dstState = new ValidationState();

        // Only references move, so changing the copy's values array changes the source's array
        // too.
        dstState.nodeSet = nodeSet;
        dstState.values = values;
    }

    public ValidationState copy() {
        ValidationState state = new ValidationState();
        copyTo(state);
        return state;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean equalsState(ValidationState other) {
        return ObjectUtils.equalsValue(other.nodeSet, nodeSet)
                && ObjectUtils.equalsValue(other.values, values);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof ValidationState))
            return false;

        return equalsState((ValidationState) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
