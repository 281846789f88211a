/*
 * Wraps a single mutable byte. copy, clone and Clone each build a new instance through the default
 * constructor and copyTo, so the new instance shares only the byte value. equals compares that
 * byte for any FbxByteProperty argument.
 */
package com.belvovio.viewer.internal.fbx.property;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ByteHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class FbxByteProperty extends TypedBase implements Cloneable {
    /**
     * Strongly typed property value
     */
    public byte value;

    public FbxByteProperty() {
        value = 0;
    }

    public FbxByteProperty(byte value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return ByteHelper.formatByte(value);
    }

    public void copyTo(FbxByteProperty target) {
        target.value = value;
    }

    public FbxByteProperty copy() {
        FbxByteProperty copy = new FbxByteProperty();
        copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean valueEquals(FbxByteProperty other) {
        if (other.value != value) {
            return false;
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if ((obj instanceof FbxByteProperty) == false) {
            return false;
        }
        return valueEquals((FbxByteProperty) obj);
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
    public void CloneTo(Object target) {
        // The target must be an FbxByteProperty, since any other type fails the cast.
        copyTo((FbxByteProperty) target);
    }
}
