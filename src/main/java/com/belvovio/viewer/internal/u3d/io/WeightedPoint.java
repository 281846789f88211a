/*
 * Holds a Vector3F position with a float weight, with copy, clone and equality over both fields.
 */
package com.belvovio.viewer.internal.u3d.io;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class WeightedPoint extends TypedBase implements Cloneable {
    public Vector3F position;
    public float weight;

    public WeightedPoint() {
        // The position is created here so copyTo can write into it instead of assigning the source
        // vector.
        position = new Vector3F();
    }

    public void copyTo(WeightedPoint target) {
        position.copyTo(target.position);
        target.weight = weight;
    }

    public WeightedPoint copy() {
        WeightedPoint dstObj = new WeightedPoint();
        copyTo(dstObj);
        return dstObj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(WeightedPoint obj) {
        // Weights compare with ==, so a NaN weight never matches a copy.
        return DelegateUtils.areEqual(obj.position, position)
                && obj.weight == weight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WeightedPoint)) return false;
        return matches((WeightedPoint) o);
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
        copyTo((WeightedPoint) target);
    }
}
