package com.belvovio.viewer.internal.shapes3;

/**
 * An embedding error specific to format. Since it extends EmbeddingException, handlers for that
 * type also catch this one.
 */
public class EmbeddingFormatException extends EmbeddingException {
    public EmbeddingFormatException() {
    }

    /**
     * Constructs the exception with message.
     *
     * @param msg Message of exception.
     */
    public EmbeddingFormatException(String msg) {
        super(msg);
    }

    /**
     * Constructs the exception with message and inner exception.
     *
     * @param msg       Message of exception.
     * @param innerException Inner exception
     */
    public EmbeddingFormatException(String msg, RuntimeException innerException) {
        super(msg, innerException);
    }
}
