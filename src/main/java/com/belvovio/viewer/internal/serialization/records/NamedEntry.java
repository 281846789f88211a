/*
 * Holds one entry, a name plus a Matrix4, that the list records read and write in sequence.
 * readFrom and writeTo move the name and then the matrix, so they must keep that order. copyTo,
 * copy and both clone methods copy the name and pass the matrix into the target's own matrix
 * through Matrix4.copyTo.
 */
package com.belvovio.viewer.internal.serialization.records;

import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class NamedEntry extends TypedBase implements Cloneable {
    public String name;
    public Matrix4 attributes;

    public NamedEntry() {
        // Every entry starts with its own matrix, which readFrom and copyTo both write into rather
        // than replace.
        attributes = new Matrix4();
    }

    public final void readFrom(ArithmeticDecoder decoder) {
        String[] tempVar = {name};
        decoder.readString(tempVar);
        name = tempVar[0];
        attributes.readFrom(decoder);
    }

    public final void writeTo(RangeEncoder encoder) {
        encoder.encodeString(name);
        attributes.writeTo(encoder);
    }

    public void copyTo(NamedEntry target) {
        target.name = name;
        attributes.copyTo(target.attributes);
    }

    public NamedEntry copy() {
        NamedEntry dstObj = new NamedEntry();
        copyTo(dstObj);
        return dstObj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Name and matrix are compared through DelegateUtils.areEqual, so entries match when both the
     * name and the matrix are equal.
     */
    private boolean matches(NamedEntry obj) {
        return DelegateUtils.areEqual(obj.name, name)
                && DelegateUtils.areEqual(obj.attributes, attributes);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NamedEntry)) return false;
        return matches((NamedEntry) o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * The cast means a target of any other type throws ClassCastException.
     */
    @Override
    public void CloneTo(Object target) {
        copyTo((NamedEntry) target);
    }
}
