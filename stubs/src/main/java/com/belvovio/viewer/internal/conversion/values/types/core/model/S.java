// Stand-in for an absent class of the bundled engine: raised when XML cannot be read or written.
package com.belvovio.viewer.internal.conversion.values.types.core.model;

/**
 * XML exception.
 */
public class S extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** An exception with the message. */
    public S(final String message) {
        super(message);
    }

    /** An exception with the message and cause. */
    public S(final String message, final Throwable cause) {
        super(message, cause);
    }
}
