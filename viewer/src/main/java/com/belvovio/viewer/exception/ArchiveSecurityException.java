package com.belvovio.viewer.exception;

/**
 * Thrown when an archive exceeds the limits that guard against archive bombs (entry count, sizes).
 */
public class ArchiveSecurityException extends BelvoVioViewerException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a message.
     *
     * @param message the message.
     */
    public ArchiveSecurityException(final String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and its cause.
     *
     * @param message the message.
     * @param cause   the cause.
     */
    public ArchiveSecurityException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates an exception that wraps a cause; the message is the cause's message.
     *
     * @param cause the cause.
     */
    public ArchiveSecurityException(final Throwable cause) {
        super(cause);
    }
}
