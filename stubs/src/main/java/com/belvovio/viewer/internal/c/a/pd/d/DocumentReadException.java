// Stand-in for an absent class of the bundled engine: the exception for a document that cannot be read, raised by the Apache PDFBox stand-ins.
package com.belvovio.viewer.internal.c.a.pd.d;

/**
 * Raised for a document that cannot be read.
 */
public class DocumentReadException extends RuntimeException {
    /**
     * Creates the exception with a message and a cause.
     *
     * @param message the message
     * @param cause the cause
     */
    public DocumentReadException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
