// Stand-in for an absent class of the bundled engine: raised when a mail item (a message or a storage) cannot be read.
package com.belvovio.viewer.internal.mime;

/**
 * Mail reading exception.
 */
public class RecurrenceException2 extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** An exception with the message and cause. */
    public RecurrenceException2(final String message, final Throwable cause) {
        super(message, cause);
    }
}
