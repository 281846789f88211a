/*
 * Exception that may keep a MessageLog beside its message and cause.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.errors.BaseException;

@com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker
public class LinkStateException extends BaseException {
    /**
     * Only the three-argument constructor sets this, so it stays null for the other constructors.
     */
    private MessageLog detail;

    LinkStateException(String message, RuntimeException innerException, MessageLog detail) {
        super(message, innerException);
        this.detail = detail;
    }

    LinkStateException() {
    }

    LinkStateException(String message) {
        super(message);
    }
}
