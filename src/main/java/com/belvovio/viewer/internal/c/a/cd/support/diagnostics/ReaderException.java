/*
 * A ViewerException subtype with no added state; it only forwards an optional message.
 */
package com.belvovio.viewer.internal.c.a.cd.support.diagnostics;

public class ReaderException extends ViewerException {
    public ReaderException() {
    }

    public ReaderException(String message) {
        super(message);
    }
}
