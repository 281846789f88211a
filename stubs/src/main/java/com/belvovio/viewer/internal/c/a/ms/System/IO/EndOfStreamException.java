// Stand-in for an absent class of the bundled engine: the runtime's EndOfStreamException, on the JDK.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

/**
 * Thrown when reading goes past the end of a stream.
 */
public class EndOfStreamException extends RuntimeException {
    /**
     * Creates the exception with its default message.
     */
    public EndOfStreamException() {
        super("Unable to read beyond the end of the stream.");
    }

    /**
     * Creates the exception with a message.
     *
     * @param message the message
     */
    public EndOfStreamException(final String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the exception that caused it.
     *
     * @param message the message
     * @param cause the cause
     */
    public EndOfStreamException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
