package com.belvovio.viewer.exception;

/**
 * Thrown when a document is encrypted and no password was given.
 */
public class PasswordRequiredException extends BelvoVioViewerException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with the default message.
     */
    public PasswordRequiredException() {
        super("Password is required to open this document.");
    }

    /**
     * Creates an exception with a message and its cause.
     */
    public PasswordRequiredException(String message, Throwable cause) {
        super(message, cause);
    }
}
