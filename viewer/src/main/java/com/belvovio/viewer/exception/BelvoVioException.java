package com.belvovio.viewer.exception;

/**
 * The base of the exceptions the viewer throws. It is unchecked.
 */
public class BelvoVioException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a message.
     *
     * @param message the message.
     */
    public BelvoVioException(final String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and its cause.
     *
     * @param message the message.
     * @param cause   the cause.
     */
    public BelvoVioException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception that wraps a cause; the message is the cause's message.
     *
     * @param cause the cause.
     */
    public BelvoVioException(final Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
