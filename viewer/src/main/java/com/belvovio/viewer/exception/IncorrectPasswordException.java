package com.belvovio.viewer.exception;

/**
 * Thrown when the password given for an encrypted document is wrong.
 */
public class IncorrectPasswordException extends BelvoVioViewerException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with the default message.
     */
    public IncorrectPasswordException() {
        super("Password is incorrect.");
    }

    /**
     * Creates an exception that wraps a cause; the message is the cause's message.
     */
    public IncorrectPasswordException(Throwable cause) {
        super(cause);
    }
}
