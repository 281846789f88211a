// Stand-in for an absent class of the bundled engine: the runtime's ExternalException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.Runtime.InteropServices;

/**
 * Thrown when a native drawing or system call fails, for example when an image is too large to
 * allocate.
 */
public class ExternalException extends RuntimeException {
    private final int errorCode;

    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public ExternalException(final String message) {
        this(message, 0x80004005);
    }

    /**
     * Creates the exception with a message and an error code.
     *
     * @param message the message
     * @param errorCode the error code
     */
    public ExternalException(final String message, final int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Creates the exception with a message and the exception that caused it.
     *
     * @param message the message
     * @param cause the cause
     */
    public ExternalException(final String message, final Throwable cause) {
        super(message, cause);
        this.errorCode = 0x80004005;
    }
}
