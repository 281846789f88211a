/*
 * Runs an action supplied by a subclass and reports whether it failed in an accepted way. An
 * ArgumentException2 counts only when its type matches the configured RuntimeType; otherwise it is
 * rethrown to the caller. Any other Exception, or an OutOfMemoryError, also counts as expected. A
 * normal return from run yields false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

public abstract class ExceptionTrap {
    private RuntimeType exceptionType;

    protected ExceptionTrap(RuntimeType exceptionType) {
        if (exceptionType == null)
            throw new ArgumentNullException2("exceptionType");

        this.exceptionType = exceptionType;
    }

    public RuntimeType getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(RuntimeType value) {
        if (value == null)
            throw new ArgumentNullException2("ExceptionType");

        if (value != exceptionType)
            exceptionType = value;
    }

    public boolean throwsExpected() {
        boolean result = false;

        try {
            run();
        } catch (ArgumentException2 argument) {
            // The comparison uses ==, so it checks reference identity: an equal but distinct
            // RuntimeType instance does not match.
            if (argument.getType() == exceptionType)
                result = true;
            else
                throw argument;
        } catch (Exception | OutOfMemoryError e) {
            result = true;
        }

        return result;
    }

    protected abstract void run();
}
