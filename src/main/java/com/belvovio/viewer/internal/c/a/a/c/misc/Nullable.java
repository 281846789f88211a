package com.belvovio.viewer.internal.c.a.a.c.misc;

import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.collections2.TypedBase;

/**
 * Wraps value type to be used as nullable.
 */
@ArrayMarker
public class Nullable<T> extends TypedBase {
    /**
     * hasValue is true only after the value constructor or copyTo from a set wrapper. When it is
     * false, value is ignored.
     */
    private T value;
    private boolean hasValue;

    /**
     * Returns the value specified for the current nullable wrapper.
     *
     * @return Returns generic value.
     * @throws InvalidOperationException2
     * InvalidOperationException2 - The value specified for the current nullable wrapper is not set.
     */
    public final T getValue() {
        if (!this.hasValue) {
            throw new InvalidOperationException2("Nullable object must have a value.");
        }

        return this.value;
    }

    /**
     * Returns a value indicating whether the current nullable wrapper contains the value.
     *
     * @return true if the current nullable wrapper contains a value; otherwise, false.
     */
    public final boolean isValueSet() {
        return this.hasValue;
    }

    public Nullable() {
    }

    /**
     * Initializes a new instance of the Nullable class wrapping specified generic value.
     *
     * @param value A generic value. Must not be null.
     */
    public Nullable(T value) {
        // Null is rejected, so an empty wrapper only ever comes from the no-argument constructor.
        if (value == null) {
            throw new InvalidOperationException2("Nullable object must have a value.");
        }

        this.value = value;
        this.hasValue = true;
    }

    /**
     * An empty wrapper equals null and any empty Nullable. A set wrapper is never equal to those.
     * Otherwise the wrapped value is compared with the other wrapper's value, or with a raw object
     * directly, so new Nullable<>(5).equals(5) is true.
     */
    @Override
    public boolean equals(Object value) {
        boolean equals;

        if (value == null) {
            equals = true;
        } else if (!(value instanceof Nullable)) {
            equals = false;
        } else {
            equals = !((Nullable) value).isValueSet();
        }

        if (!this.hasValue) {
            return equals;
        }

        if (equals) {
            return false;
        }

        if (value instanceof Nullable) {
            return this.value.equals(((Nullable) value).value);
        }

        return this.value.equals(value);
    }

    @Override
    public int hashCode() {
        // Every empty wrapper hashes to 0, matching equals between empty wrappers.
        if (!this.hasValue) {
            return 0;
        }

        return this.value.hashCode();
    }

    /**
     * Converts the nullable wrapper to its equivalent string.
     *
     * @return Returns the equivalent string representation.
     */
    @Override
    public String toString() {
        // An empty wrapper prints as an empty string, not "null".
        if (!this.hasValue) {
            return "";
        }

        return this.value.toString();
    }

    /**
     * Copies the flag and the value reference into obj; the wrapped value is shared, not cloned.
     */
    public void copyTo(Nullable<T> obj) {
        if (obj == null) {
            obj = new Nullable<T>();
        }

        obj.hasValue = this.hasValue;
        obj.value = this.value;
    }

    public Nullable<T> copy() {
        Nullable<T> obj = new Nullable<T>();
        this.copyTo(obj);

        return obj;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Both clone spellings return an independent wrapper through copy().
     */
    @Override
    public Object Clone() {
        return copy();
    }
}
