package com.belvovio.viewer.exception;

/**
 * Thrown when the file to view does not exist.
 */
public class FileNotFoundException extends BelvoVioViewerException {
    private static final long serialVersionUID = 1L;

    /**
     * Creates an exception for a file path that does not exist.
     */
    public FileNotFoundException(java.nio.file.Path filePath) {
        super("File not found: " + filePath);
    }

    /**
     * Creates an exception that wraps a cause; the message is the cause's message.
     */
    public FileNotFoundException(Throwable cause) {
        super(cause);
    }
}
