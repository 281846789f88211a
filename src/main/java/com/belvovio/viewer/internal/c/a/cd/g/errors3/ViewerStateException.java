package com.belvovio.viewer.internal.c.a.cd.g.errors3;

/**
 * A more specific kind of ViewerException.
 */
public class ViewerStateException extends ViewerException {
    /**
     * Initializes a new instance of the ViewerStateException class.
     */
    public ViewerStateException() {
    }

    /**
     * Initializes a new instance of the ViewerStateException class.
     *
     * @param message The message.
     * @param ex The ex.
     */
    public ViewerStateException(String message, RuntimeException ex) {
        // Passes the message and the cause up through ViewerException.
        super(message, ex);
    }
}
