package com.belvovio.viewer.utils;

/**
 * {@link Result} of an operation on an item of a mail store, such as saving an attachment.
 */
public class OperationResult extends Result {
    private static final OperationResult SUCCESS = new OperationResult(null);

    /**
     * Creates a result.
     *
     * @param message the failure message, or null for success.
     */
    protected OperationResult(final String message) {
        super(message);
    }

    /**
     * A successful result.
     *
     * @return the result.
     */
    public static OperationResult empty() {
        return SUCCESS;
    }

    /**
     * A failed result.
     *
     * @param message the failure message.
     * @return the result.
     */
    public static OperationResult ofMessage(final String message) {
        return new OperationResult(message == null ? "" : message);
    }
}
