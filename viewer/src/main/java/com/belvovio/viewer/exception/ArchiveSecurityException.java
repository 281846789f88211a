package com.belvovio.viewer.exception;

/**
 * Thrown when an archive exceeds the limits that guard against archive bombs (entry count, sizes).
 */
public class ArchiveSecurityException extends BelvoVioViewerException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception with a message.
     */
    public ArchiveSecurityException(String message) {
        super(message);
    }
}
