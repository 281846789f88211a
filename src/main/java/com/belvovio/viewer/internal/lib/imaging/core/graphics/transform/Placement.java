/*
 * Value type pairing a position vector with a size vector, which TransformInterpolator takes as
 * per-vertex input and turns into a Transform2. Its copy helpers write this instance's vectors
 * into another Placement, and equality compares both vectors.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.transform;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class Placement extends TypedBase implements Cloneable {
    public Vector3 position = new Vector3();
    public Vector3 size = new Vector3();

    public Placement() {
    }

    public Placement(Vector3 position, Vector3 size) {
        position.copyTo(this.position);
        size.copyTo(this.size);
    }

    /**
     * Writes this placement's vectors into other, matching how copyTo copies its receiver into its
     * argument in the constructor. copy therefore fills a fresh instance from this one.
     */
    public void copyFrom(Placement other) {
        position.copyTo(other.position);
        size.copyTo(other.size);
    }

    public Placement copy() {
        Placement clone = new Placement();
        copyFrom(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * True only when both position and size match according to DelegateUtils.areEqual.
     */
    private boolean equalsValues(Placement other) {
        return (!DelegateUtils.areEqual(other.position, position) || !DelegateUtils.areEqual(other.size, size)) ? false : true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Placement)) {
            return false;
        }
        return equalsValues((Placement) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object destObj) {
        copyFrom((Placement) destObj);
    }
}
