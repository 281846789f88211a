/*
 * Name, type and value triple that SerializationInfo2 stores for one serialized member. It has
 * getters but no setters, so copyTo is the only way to overwrite an existing entry. Copies are
 * made field by field, and equals and hashCode both use all three fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class SerializationEntry extends TypedBase {
    private String name;
    private TypeDescriptor type;
    private Object value;

    /**
     * Empty entry used as a target for copyTo; all fields start null.
     */
    public SerializationEntry() {

    }

    public String getName() {
        return name;
    }


    public TypeDescriptor getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Package-private, so entries with content can only be built inside this package, as addValue
     * does.
     */
    SerializationEntry(String name, TypeDescriptor type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    /**
     * Copies references, so obj ends up sharing the same value object.
     */
    public void copyTo(SerializationEntry obj) {
        obj.name = name;
        obj.type = type;
        obj.value = value;
    }

    public SerializationEntry copy() {
        SerializationEntry clone = new SerializationEntry();
        copyTo(clone);
        return clone;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Each field is compared with areEqual, so two distinct entries with equal name, type and
     * value are equal.
     */
    private boolean valuesEqual(SerializationEntry obj) {
        return (DelegateUtils.areEqual(obj.name, name)
                && DelegateUtils.areEqual(obj.type, type)
                && DelegateUtils.areEqual(obj.value, value));
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (DelegateUtils.areSame(null, obj)) {
            return false;
        }
        if (DelegateUtils.areSame(this, obj)) {
            return true;
        }
        if (!(obj instanceof SerializationEntry)) {
            return false;
        }
        SerializationEntry that = (SerializationEntry) obj;
        return valuesEqual(that);
    }

    /**
     * Combines the three hashes with the factor 31, counting null as 0; three null fields give 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash = (31 * hash) + ((name != null) ? name.hashCode() : 0);
        hash = (31 * hash) + ((type != null) ? type.hashCode() : 0);
        hash = (31 * hash) + ((value != null) ? value.hashCode() : 0);
        return hash;
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Throws ClassCastException when o is not a SerializationEntry.
     */
    @Override
    public void CloneTo(Object o) {
        copyTo((SerializationEntry) o);
    }

}
