package com.belvovio.viewer.exception;

/**
 * Thrown when the viewer cannot load, detect or render a document.
 */
public class BelvoVioViewerException extends BelvoVioException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a message.
     *
     * @param message the message.
     */
    public BelvoVioViewerException(final String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and its cause.
     *
     * @param message the message.
     * @param cause   the cause.
     */
    public BelvoVioViewerException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception that wraps a cause; the message is the cause's message.
     *
     * @param cause the cause.
     */
    public BelvoVioViewerException(final Throwable cause) {
        super(cause);
    }
}
