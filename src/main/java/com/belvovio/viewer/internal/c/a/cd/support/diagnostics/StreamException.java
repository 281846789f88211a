/*
 * A ViewerException subtype with no added state; it only forwards an optional message.
 */
package com.belvovio.viewer.internal.c.a.cd.support.diagnostics;

public class StreamException extends ViewerException {
    public StreamException() {
    }

    public StreamException(String message) {
        super(message);
    }
}
