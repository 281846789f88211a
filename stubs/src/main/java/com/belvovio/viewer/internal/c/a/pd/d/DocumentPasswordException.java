// Stand-in for an absent class of the bundled engine: the exception for a missing or wrong document password, raised by the Apache PDFBox stand-ins.
package com.belvovio.viewer.internal.c.a.pd.d;

/**
 * Raised for a missing or wrong document password.
 */
public class DocumentPasswordException extends RuntimeException {
    /**
     * Creates the exception with a message and a cause.
     *
     * @param message the message
     * @param cause the cause
     */
    public DocumentPasswordException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
