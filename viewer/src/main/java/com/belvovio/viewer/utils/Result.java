package com.belvovio.viewer.utils;

/**
 * Outcome of an operation that either succeeds or fails with a message.
 */
public class Result {
    private static final Result SUCCESS = new Result(null);

    private final String message;

    /**
     * Creates a result.
     *
     * @param message the failure message, or null for success.
     */
    protected Result(final String message) {
        this.message = message;
    }

    /**
     * A successful result.
     *
     * @return the result.
     */
    public static Result empty() {
        return SUCCESS;
    }

    /**
     * A failed result.
     *
     * @param message the failure message.
     * @return the result.
     */
    public static Result ofMessage(final String message) {
        return new Result(message == null ? "" : message);
    }

    /**
     * Whether the operation succeeded.
     *
     * @return true on success.
     */
    public boolean isSuccess() {
        return this.message == null;
    }

    /**
     * Whether the operation failed.
     *
     * @return true on failure.
     */
    public boolean isFailure() {
        return this.message != null;
    }

    /**
     * Gets the failure message.
     *
     * @return the message; empty on success.
     */
    public String getMessage() {
        return this.message == null ? "" : this.message;
    }

    @Override
    public String toString() {
        return this.isSuccess() ? "Success" : "Failure: " + this.message;
    }
}
