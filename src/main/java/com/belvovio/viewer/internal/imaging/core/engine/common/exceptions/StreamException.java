package com.belvovio.viewer.internal.imaging.core.engine.common.exceptions;

import com.belvovio.viewer.internal.exceptions.ExceptionBase;

/**
 * Stream error based on ExceptionBase. Each constructor hands its arguments unchanged to the
 * matching base constructor, so message and cause behave as in the base class.
 */
public class StreamException extends ExceptionBase {

    /**
     * Initializes a new instance of the
     * {@link StreamException} class.
     */
    public StreamException() {
    }

    /**
     * Initializes a new instance of the
     * {@link StreamException} class with
     * a specified error message.
     *
     * @param message The message that describes the error.
     */
    public StreamException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the
     * {@link StreamException} class with
     * a specified error message and a reference to the inner exception
     * that is the cause of this exception.
     *
     * @param message   The error message that explains the reason for the exception.
     * @param innerException The exception that is the cause of the current exception, or a null reference
     *                       if no inner exception is specified.
     */
    public StreamException(String message, Throwable innerException) {
        super(message, innerException);
    }

    /**
     * Initializes a new instance of the
     * {@link StreamException} class with
     * a reference to the inner exception
     * that is the cause of this exception.
     *
     * @param innerException The exception that is the cause of the current exception, or a null reference
     *                       if no inner exception is specified.
     */
    public StreamException(Throwable innerException) {
        super(innerException);
    }
}
