/*
 * Holds two Vector3F positions as a value object. Its copy writes into the target's own vectors,
 * and its equality compares both positions in order.
 */
package com.belvovio.viewer.internal.u3d.io;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class PositionPair extends TypedBase implements Cloneable {
    public Vector3F first;
    public Vector3F second;

    /**
     * Both vectors are created up front because copyTo writes into the target's vectors.
     */
    public PositionPair() {
        first = new Vector3F();
        second = new Vector3F();
    }

    public void copyTo(PositionPair target) {
        first.copyTo(target.first);
        second.copyTo(target.second);
    }

    public PositionPair copy() {
        PositionPair dstObj = new PositionPair();
        copyTo(dstObj);
        return dstObj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(PositionPair obj) {
        // The pair is ordered, so swapping first and second gives a pair that does not match.
        return DelegateUtils.areEqual(obj.first, first)
                && DelegateUtils.areEqual(obj.second, second);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PositionPair)) return false;
        return matches((PositionPair) o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        copyTo((PositionPair) target);
    }
}
