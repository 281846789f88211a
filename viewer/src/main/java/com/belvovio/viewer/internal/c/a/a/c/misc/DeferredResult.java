/*
 * Holds a value set by a subclass or a RuntimeException set by any caller. getValue returns null
 * until set, and rethrowError throws only a stored error.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public abstract class DeferredResult {

    private Object value;
    private RuntimeException error;

    protected void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }


    public void setError(RuntimeException error) {
        this.error = error;
    }

    public void rethrowError() {
        if (error != null) {
            throw error;
        }
    }
}
