package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;

/**
 * Class which may store nullable value.
 */
public class NullableValue<T extends CloneableBase<T>> {
    /**
     * Creates nullable value with no value in it.
     */
    public NullableValue() {
        super();
        hasValue = false;
    }

    /**
     * Creates nullable value with value.
     */
    public NullableValue(T value) {
        super();
        setValue(value);
    }

    private T value;

    /**
     * Gets the stored value.
     */
    public T getValue() {
        return this.value;
    }

    /**
     * Sets the value.
     */
    public void setValue(T value) {
        // Storing null still sets hasValue to true. The flag records that setValue was called, not
        // that the value is non-null.
        this.value = value;
        hasValue = true;
    }

    private boolean hasValue;

    /**
     * Whether nullable value has value inside.
     */
    public boolean hasValue() {
        return hasValue;
    }

    /**
     * This reads only from the argument; this instance is not used.
     */
    public T getValueFrom(NullableValue<T> nullable) {
        return nullable.getValue();
    }

    public NullableValue<T> wrap(T value) {
        return new NullableValue<T>(value);
    }

    @Override
    public String toString() {
        // This requires a stored non-null value.
        return this.value.toString();
    }


}
