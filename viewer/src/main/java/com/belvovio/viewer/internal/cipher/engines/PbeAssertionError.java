package com.belvovio.viewer.internal.cipher.engines;

/**
 * Alternative for AssertionError, that can accept "cause" as well.
 */
public class PbeAssertionError extends AssertionError {

    /**
     * Returned by getCause and never passed to the superclass. May be null.
     */
    private final Throwable cause;

    /**
     * Constructs an AssertionError with its detail message.
     *
     * @param detailMessage the detail message for the error
     */
    public PbeAssertionError(String detailMessage) {
        this(detailMessage, null);
    }

    /**
     * Constructs an AssertionError with its detail message and a cause.
     *
     * @param detailMessage the detail message for the error
     * @param e             the cause
     */
    public PbeAssertionError(String detailMessage, Throwable e) {
        super(detailMessage);
        this.cause = e;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
