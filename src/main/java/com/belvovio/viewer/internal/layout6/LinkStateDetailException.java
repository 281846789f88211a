/*
 * LinkStateException subtype whose constructors pass message, cause and MessageLog through
 * unchanged.
 */
package com.belvovio.viewer.internal.layout6;

@com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker
public class LinkStateDetailException extends LinkStateException {
    LinkStateDetailException() {
    }

    LinkStateDetailException(String message) {
        super(message);
    }

    LinkStateDetailException(String message, RuntimeException innerException, MessageLog detail) {
        super(message, innerException, detail);
    }
}
