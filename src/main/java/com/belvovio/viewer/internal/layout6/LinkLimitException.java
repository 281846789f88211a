/*
 * LinkException subtype carrying either no message or the given one.
 */
package com.belvovio.viewer.internal.layout6;

@com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker
public class LinkLimitException extends LinkException {
    LinkLimitException() {
    }

    LinkLimitException(String message) {
        super(message);
    }
}
