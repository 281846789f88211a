/*
 * Holds one reference that counts as present when it is non-null. hasValue, getValue and
 * getValueAs all read that single field, while convert and getOrThrow always throw
 * NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.delegates;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/**
 * Wrapper around a value that may be absent.
 */
public class Nullable<T> {

    private T value;

    public Nullable() {
    }

    public Nullable(T value) {
        this.value = value;
    }

    public static RuntimeType convert(RuntimeType destination) {
        throw new NotSupportedException4();
    }

    public Boolean hasValue() {
        return value != null;
    }

    /**
     * cls is not used, so the result is the same as getValue, including null when the wrapper is
     * empty.
     */
    public T getValueAs(Class<T> cls) {
        if (value != null)
            return value;
        else
            return null;
    }

    public T getOrThrow() {
        throw new NotSupportedException4();
    }

    /**
     * The new wrapper shares the same value reference; the value itself is not cloned.
     */
    public Nullable<T> copy() {
        return new Nullable<T>(value);
    }

    public T getValue() {
        return value;
    }

    public void setValue(Nullable<T> value) {
    }
}
