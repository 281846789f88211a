/*
 * Holds one result object and one pending runtime exception. Subclasses set the result through
 * pushResult, and callers read it with peekResult and then call throwException, which rethrows any
 * stored exception. Neither value is cleared after it is read.
 */
package com.belvovio.viewer.internal.c.a.t.b.arrays;

public abstract class ResultHolder {

    private Object result;
    private RuntimeException exception;

    protected void pushResult(Object result) {
        this.result = result;
    }

    public Object peekResult() {
        return this.result;
    }

    public void setException(RuntimeException ex) {
        exception = ex;
    }

    public void throwException() {
        if (exception != null) {
            throw exception;
        }
    }
}
