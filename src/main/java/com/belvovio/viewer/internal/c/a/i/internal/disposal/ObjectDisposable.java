/*
 * Wraps any object as an Action that disposes it if it is a Disposable, closes it if it is
 * Closeable, and otherwise does nothing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.disposal;

import com.belvovio.viewer.internal.sync.Disposable;

import java.io.Closeable;
import java.io.IOException;

/**
 * Auxilliary wrapper for objects to be released/disposed.
 */
public class ObjectDisposable implements Action { //NOSONAR

    /**
     * Constructor.
     *
     * @param result the result
     */
    public ObjectDisposable(Object result) {
        this.result = result;
    }

    @Override
    public int hashCode() {
        return result.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof ObjectDisposable) {
            ObjectDisposable od = (ObjectDisposable) other;
            // Equality is by identity of the wrapped object, so two wrappers of one object are
            // equal even when that object's own equals disagrees.
            return od.result == result;
        }
        return false;
    }

    @Override
    public void execute() {
        // Disposable is checked first, so an object that is both gets only dispose. An IOException
        // from close is swallowed.
        if (result instanceof Disposable) {
            ((Disposable) result).dispose();
        } else if (result instanceof Closeable) {
            try {
                ((Closeable) result).close();
            } catch (IOException ignored) {
                // do nothing
            }
        }
    }

    private final Object result;
}
