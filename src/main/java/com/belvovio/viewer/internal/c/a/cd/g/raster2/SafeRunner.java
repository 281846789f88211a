/*
 * Runs an Action or Supplier and catches any throwable. If the throwable's exact class is allowed,
 * the optional onException runs and the call returns normally, with callSafely returning
 * defaultValue. Otherwise the throwable is rethrown wrapped in DataLengthException with the same
 * message and cause.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.core.common.drawing.errors.DataLengthException;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.FileLoadException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.core.common.drawing.runtime.Delegate;

public class SafeRunner {
    /**
     * Exception.class here matches only a plain Exception, because checkAllowed compares classes
     * with ==.
     */
    public static final Class[] knownExceptions = new Class[]{
            IoException.class,
            InvalidOperationException2.class,
            SecurityException.class,
            NotSupportedException2.class,
            ArgumentOutOfRangeException2.class,
            FileLoadException.class,
            Exception.class
    };

    public static void runSafely(Action runnable, Class[] allowedExceptions, Action onException) {
        try {
            runnable.run();
        } catch (Throwable e) {
            checkAllowed(e, allowedExceptions);
            if (onException != null)
                onException.run();
        }
    }

    public static <T> T callSafely(Supplier<T> callable, Class[] allowedExceptions, Action onException,
            T defaultValue) {
        try {
            return callable.get();
        } catch (Throwable e) {
            checkAllowed(e, allowedExceptions);
            if (onException != null)
                onException.run();
            return defaultValue;
        }
    }

    static void checkAllowed(Throwable e, Class[] exceptions) {
        boolean allowed = false;
        for (Class exceptionClass : exceptions) {
            // Subclasses never match, so an IllegalStateException is rejected even when
            // Exception.class is allowed. An empty list rejects everything, and a null list throws
            // NullPointerException from inside the catch block.
            if (e.getClass() == exceptionClass) {
                allowed = true;
                break;
            }
        }
        if (!allowed) {
            throw new DataLengthException(e.getMessage(), e);
        }
    }

    public abstract static class Supplier<T> extends Delegate {
        public abstract T get();

    }

    public abstract static class Action extends Delegate {
        public abstract void run();
    }
}
