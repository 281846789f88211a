/*
 * An IllegalStateException whose cause is kept in its own field. getCause returns that field, so
 * the cause may be null, and it is never handed to the superclass constructor.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * IllegalStateException with accessible cause property.
 */
public final class WrappedIllegalStateException extends IllegalStateException {
    private Throwable cause;

    WrappedIllegalStateException(String text, Throwable cause) {
        super(text);
        this.cause = cause;
    }

    @Override
    public final Throwable getCause() {
        return this.cause;
    }
}
