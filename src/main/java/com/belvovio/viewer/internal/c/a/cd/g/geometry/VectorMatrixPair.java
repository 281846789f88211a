/*
 * Holds a Vector3 and a Color2 origin as one value; in this code it is the vertex input that
 * MatrixPairConverter turns into a MatrixPair. Both constructors allocate their own component
 * instances, copy and clone build a new pair through copyFrom, and equality compares both
 * components through DelegateUtils.areEqual, with Objects.hash over the same two fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.geometry;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.geometry5.Color2;
import com.belvovio.viewer.internal.geometry5.Vector3;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class VectorMatrixPair extends TypedBase implements java.lang.Cloneable {
    public Vector3 vector;
    public Color2 origin;

    public VectorMatrixPair() {
        vector = new Vector3();
        origin = new Color2();
    }

    public VectorMatrixPair(Vector3 vector, Color2 origin) {
        this.vector = new Vector3();
        this.origin = new Color2();
        vector.copyTo(this.vector);
        origin.copyTo(this.origin);
    }

    /**
     * copy1 is the destination: this pair's components are written into it. CloneTo casts first,
     * so passing any other type throws ClassCastException.
     */
    public void copyFrom(VectorMatrixPair copy1) {
        this.vector.copyTo(copy1.vector);
        this.origin.copyTo(copy1.origin);
    }

    public VectorMatrixPair copy() {
        VectorMatrixPair copy1 = new VectorMatrixPair();
        copyFrom(copy1);
        return copy1;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean matches(VectorMatrixPair other1) {
        return DelegateUtils.areEqual(other1.vector, this.vector) && DelegateUtils.areEqual(other1.origin, this.origin);
    }

    @Override
    public boolean equals(Object obj1) {
        if (this == obj1) {
            return true;
        }

        if (!(obj1 instanceof VectorMatrixPair)) {
            return false;
        }

        return matches((VectorMatrixPair) obj1);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(this.vector, this.origin);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object copy1) {
        copyFrom((VectorMatrixPair) copy1);
    }
}
