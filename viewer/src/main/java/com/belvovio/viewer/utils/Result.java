package com.belvovio.viewer.utils;

/**
 * Outcome of an operation that either succeeds or fails with a message.
 */
public class Result {
    private static final Result SUCCESS = new Result(null);

    private final String message;

    /**
     * Creates a result. The message is the failure message, or null for success.
     */
    protected Result(String message) {
        this.message = message;
    }

    /**
     * A successful result.
     */
    public static Result empty() {
        return SUCCESS;
    }

    /**
     * A failed result.
     */
    public static Result ofMessage(String message) {
        return new Result(message == null ? "" : message);
    }

    /**
     * Whether the operation succeeded.
     */
    public boolean isSuccess() {
        return this.message == null;
    }

    /**
     * Whether the operation failed.
     */
    public boolean isFailure() {
        return this.message != null;
    }

    /**
     * Gets the failure message. Returns the message; empty on success.
     */
    public String getMessage() {
        return this.message == null ? "" : this.message;
    }

    @Override
    public String toString() {
        return this.isSuccess() ? "Success" : "Failure: " + this.message;
    }
}
