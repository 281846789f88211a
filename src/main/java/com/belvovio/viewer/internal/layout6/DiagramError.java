/*
 * Exception type whose instances carry either no message or the given message, on top of
 * ViewerRuntimeException.
 */
package com.belvovio.viewer.internal.layout6;

@com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker
public class DiagramError extends ViewerRuntimeException {
    DiagramError() {
    }

    DiagramError(String message) {
        super(message);
    }
}
