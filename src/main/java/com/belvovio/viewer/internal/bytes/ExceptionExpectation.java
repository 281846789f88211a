/*
 * Runs an action supplied by a subclass and reports whether it threw the expected exception type.
 * The type is held in a field that is never null. For the library's own Exception type, only a
 * matching type counts, and any other type propagates.
 */
package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

public abstract class ExceptionExpectation {

    private RuntimeType exceptionType;

    protected ExceptionExpectation(RuntimeType exceptionType) {
        if (exceptionType == null) {
            throw new ArgumentNullException("exceptionType");
        }
        this.exceptionType = exceptionType;
    }

    public RuntimeType getExceptionType() {
        return this.exceptionType;
    }

    public void setExceptionType(RuntimeType value) {
        if (value == null) {
            throw new ArgumentNullException("ExceptionType");
        }
        if (value != this.exceptionType) {
            this.exceptionType = value;
        }
    }

    /**
     * Returns false only when runAction completes normally. An OutOfMemoryError or any other
     * java.lang.Exception also yields true.
     */
    public boolean throwsExpected() {
        boolean result = false;
        try {
            this.runAction();
        } catch (Exception ex) {
            // Types are compared by reference, not by equality.
            if (ex.getType() != this.exceptionType) {
                throw ex;
            }
            result = true;
        } catch (java.lang.Exception | OutOfMemoryError ex) {
            result = true;
        }
        return result;
    }

    protected abstract void runAction();
}
