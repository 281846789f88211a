package com.belvovio.viewer.exception;

/**
 * Thrown when a file, a format or an operation is not supported.
 */
public class NotSupportedException extends BelvoVioViewerException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a message and its cause.
     */
    public NotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
