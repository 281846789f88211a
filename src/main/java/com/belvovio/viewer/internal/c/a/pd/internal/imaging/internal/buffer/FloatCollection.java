/*
 * Runs a caller-supplied action and decides what to do when it throws. Any Throwable is caught and
 * checked against a list of exception classes. An exact class match is swallowed: the optional
 * handler runs and call returns its fallback value. Anything else is rethrown wrapped in
 * NotInitializedException, so callers see one exception type for failures they did not list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.NotInitializedException;

public final class FloatCollection {
    /**
     * A ready-made list for the passthroughExceptions parameter. Matching is by exact class, so a
     * subclass of IOException is not covered by IOException here, and Exception.class only matches
     * a plain Exception.
     */
    public static final Class<?>[] passthroughExceptions = {
            IOException.class,
            InvalidOperationException.class,
            SecurityException.class,
            NotSupportedException.class,
            ArgumentOutOfRangeException.class,
            FileNotFoundException.class,
            Exception.class
    };

    private FloatCollection() {
    }

    /**
     * Errors are caught too, since the catch is on Throwable. The handler runs only when the
     * throwable is swallowed, because rethrowUnless either throws or returns normally.
     */
    public static void runVoid(VoidAction method, Class<?>[] passthroughExceptions, VoidAction exceptionHandler) {
        try {
            method.invoke();
        } catch (Throwable throwable) {
            rethrowUnless(throwable, passthroughExceptions);
            if (exceptionHandler != null) {
                exceptionHandler.invoke();
            }
        }
    }

    /**
     * Returns the action's own result on success. On a swallowed throwable it returns
     * fallbackResult after the handler, so a null fallback gives null to the caller.
     */
    public static <T> T call(ResultAction<T> method, Class<?>[] passthroughExceptions, VoidAction exceptionHandler, T fallbackResult) {
        try {
            return method.invoke();
        } catch (Throwable throwable) {
            rethrowUnless(throwable, passthroughExceptions);
            if (exceptionHandler != null) {
                exceptionHandler.invoke();
            }
            return fallbackResult;
        }
    }

    static void rethrowUnless(Throwable throwable, Class<?>[] passthroughExceptions) {
        boolean isIgnoredException = false;
        for (Class<?> passthroughException : passthroughExceptions) {
            // Uses == on Class objects, so only the thrown object's exact runtime class matches.
            // The loop stops at the first hit, which leaves the flag true. An empty list leaves it
            // false, so every throwable is wrapped.
            isIgnoredException = throwable.getClass() == passthroughException;
            if (isIgnoredException) {
                break;
            }
        }

        if (!isIgnoredException) {
            // The original throwable is kept as the cause and its message is copied, so the
            // failure stays traceable through the wrapper.
            throw new NotInitializedException(throwable.getMessage(), throwable);
        }
    }

    public interface VoidAction {
        void invoke();
    }

    public interface ResultAction<T> {
        T invoke();
    }
}
