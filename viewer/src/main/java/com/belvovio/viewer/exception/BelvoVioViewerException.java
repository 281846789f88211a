package com.belvovio.viewer.exception;

/**
 * Thrown when the viewer cannot load, detect or render a document.
 */
public class BelvoVioViewerException extends BelvoVioException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a message.
     */
    public BelvoVioViewerException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and its cause.
     */
    public BelvoVioViewerException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception that wraps a cause; the message is the cause's message.
     */
    public BelvoVioViewerException(Throwable cause) {
        super(cause);
    }
}
