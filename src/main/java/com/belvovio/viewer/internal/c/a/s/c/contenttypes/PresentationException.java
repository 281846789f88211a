/*
 * Exception for presentation-level failures, built as an InvalidStateException that takes an
 * optional message and an optional inner runtime exception.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;

public class PresentationException extends InvalidStateException {
    public PresentationException() {
    }

    public PresentationException(String msg) {
        super(msg);
    }

    public PresentationException(String msg, RuntimeException innerException) {
        super(msg, innerException);
    }
}
