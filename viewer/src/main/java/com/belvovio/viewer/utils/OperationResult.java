package com.belvovio.viewer.utils;

/**
 * {@link Result} of an operation on an item of a mail store, such as saving an attachment.
 */
public class OperationResult extends Result {
    private static final OperationResult SUCCESS = new OperationResult(null);

    /**
     * Creates a result. The message is the failure message, or null for success.
     */
    protected OperationResult(String message) {
        super(message);
    }

    /**
     * A successful result.
     */
    public static OperationResult empty() {
        return SUCCESS;
    }

    /**
     * A failed result.
     */
    public static OperationResult ofMessage(String message) {
        return new OperationResult(message == null ? "" : message);
    }
}
