package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents a value type that can be assigned <see langword="null" />.
 */
@CalendarMarker
public class Nullable<T> extends Container2 {
    private T value;
    private boolean hasValue;

    /**
     * Gets the value of the current <see cref="T: System.Nullable`1"></see> value.
     *
     * @return The value of the <paramref name="getValue"></paramref> property if the <paramref name="hasValue"></paramref>
     * property is true; an exception is thrown if the <paramref name="hasValue"></paramref> property is false.
     */
    public final T getValue() {
        if (!hasValue) {
            throw new InvalidOperationException2("Nullable object must have a value.");
        }

        return value;
    }

    /**
     * Gets a value indicating whether the current <see cref="T: System.Nullable`1"></see> object has a valid value of its underlying
     * type.
     *
     * @return true if the current <see cref="T: System.Nullable`1"></see> object has a value; false if the current <see cref="T:
     * System.Nullable`1"></see> object has no value.
     */
    public final boolean hasValue() {
        return hasValue;
    }

    /**
     * Creates an empty instance: hasValue is false, and getValue throws until a value is set.
     */
    public Nullable() {
    }

    /**
     * Initializes a new instance of the <see cref="T:System.Nullable`1" /> struct to the specified value.
     *
     * @param newValue A value type.
     */
    public Nullable(T newValue) {
        // A null argument is rejected, so hasValue being true always means value is non-null.
        if (newValue == null) {
            throw new InvalidOperationException2("Nullable object must have a value.");
        }

        this.value = newValue;
        this.hasValue = true;
    }

    /**
     * Returns the value, or a new default instance of the given type if there is no value.
     *
     * @param type The type whose default instance is returned when there is no value.
     * @return The value or the default instance.
     */
    public final T getValueOrDefault(Class<?> type) {
        // The type is only used when there is no value; a new instance is created on every such
        // call.
        return hasValue() ? value : (T) TypeHelper.createInstance(type);
    }

    /**
     * Indicates whether this instance and a specified object are equal.
     *
     * @param other The value to compare. If this is a scalar, it must be the same type, subject to auto-boxing.
     * @return  <see keyword="true" /> if <c>obj</c> and this instance are the same type and represent the same value; otherwise,
     * <see keyword="false" />.
     */
    @Override
    public boolean equals(Object other) {
        // A null reference and an empty Nullable both count as "empty", so they compare equal to
        // an empty instance.
        boolean empty = (other == null)
                || ((other instanceof Nullable) && !((Nullable) other).hasValue);
        if (!hasValue) {
            return empty;
        } else if (empty) {
            return false;
        } else if (other instanceof Nullable) {
            return value.equals(((Nullable) other).value);
        } else {
            // A non-Nullable argument is compared against the wrapped value, so new Nullable(5)
            // equals the boxed 5.
            return value.equals(other);
        }
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return A 32-bit signed integer hash code.
     */
    @Override
    public int hashCode() {
        // Empty instances hash to 0, and the others use the wrapped value's hash, so this stays
        // consistent with equals, including against a bare value.
        if (!hasValue) {
            return 0;
        }

        return value.hashCode();
    }

    /**
     * Returns the text representation of the value of the current <see cref="T:System.Nullable`1" /> object.
     *
     * @return If the <see cref="P:System.Nullable`1.getHasValue" /> property is set to <see langword="false" />, this method returns
     * an empty string (""). I.e. <see langword="null" /> is not written.
     */
    public String toString() {
        // An empty instance prints as "" rather than "null".
        if (!hasValue) {
            return "";
        }

        return value.toString();
    }

    /**
     * This copies both fields; value is assigned, not cloned, so the source and the target share
     * the same object.
     */
    public void copyTo(Nullable<T> target) {
        Nullable dest = target == null ? new Nullable<T>() : target;
        dest.hasValue = hasValue;
        dest.value = value;
    }

    public Nullable<T> copy() {
        Nullable copy = new Nullable<T>();
        copyTo(copy);
        return copy;
    }

    /**
     * Both clone spellings return the same kind of copy.
     */
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
