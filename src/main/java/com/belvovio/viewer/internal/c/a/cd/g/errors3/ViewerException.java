package com.belvovio.viewer.internal.c.a.cd.g.errors3;

import com.belvovio.viewer.internal.exceptions2.BaseException;

/**
 * Represents errors that occur during viewer execution.
 */
public class ViewerException extends BaseException {
    /**
     * Initializes a new instance of the ViewerException class.
     */
    public ViewerException() {
    }

    /**
     * Initializes a new instance of the ViewerException class.
     *
     * @param message The message.
     * @param ex The ex.
     */
    public ViewerException(String message, RuntimeException ex) {
        // Passes the message and the cause through to BaseException.
        super(message, ex);
    }
}
