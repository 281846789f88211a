package com.belvovio.viewer.exception;

/**
 * The base of the exceptions the viewer throws. It is unchecked.
 */
public class BelvoVioException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a message.
     */
    public BelvoVioException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and its cause.
     */
    public BelvoVioException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception that wraps a cause; the message is the cause's message.
     */
    public BelvoVioException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
