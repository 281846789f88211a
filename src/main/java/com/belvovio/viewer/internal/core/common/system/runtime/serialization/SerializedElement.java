/*
 * Name, type and value triple for one saved entry. copyTo and duplicate make shallow copies, so
 * the value reference is shared, and both clone and Clone return a duplicate. equals compares all
 * three fields with ObjectUtils.equalsValue. hashCode computes (h(name) * 31 + h(type)) * 31 +
 * h(value), with null counting as 0, so an all-null element hashes to 0.
 */
package com.belvovio.viewer.internal.core.common.system.runtime.serialization;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.reflection4.Container2;

public class SerializedElement extends Container2 {
    /**
     * Represents a certain element in the saved state.
     */

    private String name;
    private TypeInfo2 type;
    private Object value;

    public SerializedElement() {
    }

    public String getName() {
        return name;
    }

    public TypeInfo2 getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    SerializedElement(String name, TypeInfo2 type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    /**
     * The fields are private, but the same class may write them on another instance.
     */
    public void copyTo(SerializedElement target) {
        target.name = this.name;
        target.type = this.type;
        target.value = this.value;
    }

    public SerializedElement duplicate() {
        SerializedElement target = new SerializedElement();
        copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean fieldsEqual(SerializedElement another) {
        return ObjectUtils.equalsValue(another.name, this.name)
                && ObjectUtils.equalsValue(another.type, this.type)
                && ObjectUtils.equalsValue(another.value, this.value);
    }

    @Override
    public boolean equals(Object obj) {
        // When assertions are enabled, equals(null) throws AssertionError instead of reaching the
        // false return below.
        assert obj != null;

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (!(obj instanceof SerializedElement)) {
            return false;
        }

        return fieldsEqual((SerializedElement) obj);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return duplicate();
    }
}
