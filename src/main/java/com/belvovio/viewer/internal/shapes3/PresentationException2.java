package com.belvovio.viewer.internal.shapes3;

/**
 * Presentation-level error. Only a RuntimeException can be attached as the inner cause.
 */
public class PresentationException2 extends PresentationBaseException {
    public PresentationException2() {
    }

    /**
     * Constructs the exception with message.
     *
     * @param msg Message of exception.
     */
    public PresentationException2(String msg) {
        super(msg);
    }

    /**
     * Constructs the exception with message and inner exception.
     *
     * @param msg       Message of exception.
     * @param innerException Inner exception
     */
    public PresentationException2(String msg, RuntimeException innerException) {
        super(msg, innerException);
    }
}
