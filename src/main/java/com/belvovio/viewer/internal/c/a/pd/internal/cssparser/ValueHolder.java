/*
 * Carries either a result value or the ArgumentException2 given in its place. Both setters are
 * private and are called only from the constructors, so the contents are fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssparser;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

public class ValueHolder<T> {

    public ValueHolder(T value) {
        setValue(value);
    }

    public ValueHolder(ArgumentException2 error) {
        setError(error);
    }

    private T value;

    public T getValue() {
        return value;
    }

    private void setValue(T value) {
        this.value = value;
    }

    private ArgumentException2 error;

    public ArgumentException2 getError() {
        return error;
    }

    private void setError(ArgumentException2 error) {
        this.error = error;
    }

    /**
     * A holder built from a value, even a null one, reports no error.
     */
    public boolean hasError() {
        return getError() != null;
    }
}
