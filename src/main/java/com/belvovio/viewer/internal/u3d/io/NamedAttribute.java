/*
 * Holds a named attribute with a value string, a count, a weight and Vector3F bounds. Only the
 * name goes through the stream, since readFrom reads it and writeTo writes it. The other fields
 * are carried only by copying and take part in equality.
 */
package com.belvovio.viewer.internal.u3d.io;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class NamedAttribute extends TypedBase implements Cloneable {
    public String name;
    public String value;
    public long count;
    public float weight;
    public Vector3F bounds;

    public NamedAttribute() {
        // bounds is created here because copyTo writes into the target's existing vector.
        bounds = new Vector3F();
    }

    /**
     * A read changes only name; value, count, weight and bounds keep whatever they held.
     */
    public final void readFrom(ArithmeticDecoder decoder) {
        String[] tempVar = {name};
        decoder.readString(tempVar);
        name = tempVar[0];
    }

    public final void writeTo(RangeEncoder encoder) {
        encoder.encodeString(name);
    }

    public void copyTo(NamedAttribute target) {
        target.name = name;
        target.value = value;
        target.count = count;
        target.weight = weight;
        bounds.copyTo(target.bounds);
    }

    public NamedAttribute copy() {
        NamedAttribute dstObj = new NamedAttribute();
        copyTo(dstObj);
        return dstObj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * All five fields must match: the strings and bounds go through DelegateUtils.areEqual, and
     * count and weight through ==.
     */
    private boolean matches(NamedAttribute obj) {
        return DelegateUtils.areEqual(obj.name, name)
                && DelegateUtils.areEqual(obj.value, value)
                && obj.count == count && obj.weight == weight
                && DelegateUtils.areEqual(obj.bounds, bounds);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NamedAttribute)) return false;
        return matches((NamedAttribute) o);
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
        copyTo((NamedAttribute) target);
    }
}
