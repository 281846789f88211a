// Stand-in for an absent class of the bundled engine: raised when a mail storage file cannot be read.
package com.belvovio.viewer.internal.c.a.e;

/**
 * Storage reading exception.
 */
public class MailStorageException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /** An exception with the message and cause. */
    public MailStorageException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
