/*
 * Wraps an EnumValue so that toString, equals and hashCode all delegate to it, with equality
 * decided by equalsValue. copy and clone wrap a copy of the value, while wrap and unwrap pass the
 * same instance in and out.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

public class ValueWrapper {
    private final EnumValue value;

    ValueWrapper(EnumValue value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof test also returns false for null.
        if (!(obj instanceof ValueWrapper))
            return false;

        return this.value.equalsValue(((ValueWrapper) obj).value);
    }

    ValueWrapper copy() {
        return new ValueWrapper(value.copy());
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * Returns the held instance itself, so changes to it are visible through this wrapper.
     */
    static EnumValue unwrap(ValueWrapper wrap) {
        return wrap.value;
    }

    static ValueWrapper wrap(EnumValue value) {
        return new ValueWrapper(value);
    }
}
