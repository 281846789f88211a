package com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions;

import com.belvovio.viewer.internal.core.engine.shared.base.InvalidStateException;

/**
 * Extends InvalidStateException, so a handler catching that type also catches this one. Each
 * constructor only passes its message and cause up unchanged.
 */
public class ViewerException extends InvalidStateException {
    /**
     * Initializes a new instance of the {@link ViewerException} class.
     */
    public ViewerException() {
    }

    /**
     * Initializes a new instance of the {@link ViewerException} class.
     *
     * @param message the message
     */
    public ViewerException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@link ViewerException} class.
     *
     * @param message the message
     * @param cause   the cause
     */
    public ViewerException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Initializes a new instance of the {@link ViewerException} class.
     *
     * @param cause the cause
     */
    public ViewerException(Throwable cause) {
        super(cause);
    }
}
