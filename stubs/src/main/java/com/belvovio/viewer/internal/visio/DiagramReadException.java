// Stand-in for an absent class of the bundled engine: raised when a diagram file cannot be read.
package com.belvovio.viewer.internal.visio;

/**
 * Diagram reading exception.
 */
public class DiagramReadException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** An exception with the message and cause. */
    public DiagramReadException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
